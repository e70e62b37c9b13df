/*
 * Reads and writes typed settings, with each setting's default fixed in its getter rather than at
 * the call site. Every call fetches the store again from the context. Writes use apply, which
 * updates the in-memory values at once and writes to disk in the background, so a read right after
 * a save already sees the new value. Each is/get pair returns the same value. The caller's key
 * alone decides which entry is touched, so a misspelt key silently reads the default.
 */
package paris.forest.clock.lwp.commune;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The clock's settings, kept in the app's default SharedPreferences. Callers pass the key; the
 * wallpaper service and the screens share the same store.
 */
public class PreferenceHelper {

    private static SharedPreferences preferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * SharedPreferences throws ClassCastException when the key already holds a value of another
     * type.
     */
    private static boolean getBoolean(String key, boolean defaultValue, Context context) {
        return preferences(context).getBoolean(key, defaultValue);
    }

    private static int getInt(String key, int defaultValue, Context context) {
        return preferences(context).getInt(key, defaultValue);
    }

    public static void putBoolean(String key, boolean value, Context context) {
        preferences(context).edit().putBoolean(key, value).apply();
    }

    public static void putInt(String key, int value, Context context) {
        preferences(context).edit().putInt(key, value).apply();
    }

    public static int getClockSize(String key, Context context) {
        // Falls back to 50 when no size has been saved.
        return getInt(key, 50, context);
    }

    public static void saveClockSize(String key, int size, Context context) {
        putInt(key, size, context);
    }

    /** The wallpaper's one-shot reload flag. */
    public static boolean isShowData(String key, Context context) {
        // Defaults to false, so no reload happens until a screen saves true; the wallpaper test
        // shows it read back as false after one reload.
        return getBoolean(key, false, context);
    }

    public static void saveShowData(String key, boolean value, Context context) {
        putBoolean(key, value, context);
    }

    public static boolean isShowSecond(String key, Context context) {
        // Seconds, digits and animation all default to true, so a fresh install shows all three.
        return getBoolean(key, true, context);
    }

    public static boolean getShowSecond(String key, Context context) {
        return isShowSecond(key, context);
    }

    public static void saveShowSecond(String key, boolean value, Context context) {
        putBoolean(key, value, context);
    }

    public static boolean isShowDigit(String key, Context context) {
        return getBoolean(key, true, context);
    }

    public static boolean getShowDigit(String key, Context context) {
        return isShowDigit(key, context);
    }

    public static void saveShowDigit(String key, boolean value, Context context) {
        putBoolean(key, value, context);
    }

    public static boolean isShowAnimation(String key, Context context) {
        return getBoolean(key, true, context);
    }

    public static boolean getShowAnimation(String key, Context context) {
        return isShowAnimation(key, context);
    }

    public static void saveShowAnimation(String key, boolean value, Context context) {
        putBoolean(key, value, context);
    }

    /** A chosen position in one of the ClockResources arrays. */
    public static int getStylePosition(String key, Context context) {
        // Defaults to 0, the first entry. The value is not checked against any array's length
        // here, or when it is saved.
        return getInt(key, 0, context);
    }

    public static void saveStylePosition(String key, int position, Context context) {
        putInt(key, position, context);
    }
}
