/*
 * Holds the resource-id arrays that the pickers' saved positions index into, and the actions
 * behind the share, rate and privacy buttons. The arrays are public, static and not final, and
 * each holds two entries, so positions 0 and 1 are valid. BitmapProvider indexes hourHands,
 * minuteHands and secondHands with one saved position, so those arrays must stay the same length
 * and order. The link helpers start activities from the Activity they are given.
 */
package paris.forest.clock.lwp.commune;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import paris.red.clock.lwp.R;

/**
 * The clock's art, indexed by the positions the pickers save, and the home screen's links.
 */
public class ClockResources {

    public static int[] backgrounds = {R.drawable.bg_1, R.drawable.bg_2};

    public static int[] dialStyles = {R.drawable.dial_1, R.drawable.dial_2};

    /** Previews of the hand styles; the three arrays below hold each style's hands, in step with it. */
    public static int[] handStyles = {R.drawable.hand_style_1, R.drawable.hand_style_2};

    public static int[] hourHands = {R.drawable.hour_hand_1, R.drawable.hour_hand_2};

    public static int[] minuteHands = {R.drawable.minute_hand_1, R.drawable.minute_hand_2};

    public static int[] secondHands = {R.drawable.second_hand_1, R.drawable.second_hand_2};

    public static int[] digitStyles = {R.drawable.digits_1, R.drawable.digits_2};

    /**
     * Both the share text and the https fallback append a package name to this prefix.
     */
    private static final String STORE_PAGE = "https://play.google.com/store/apps/details?id=";

    /**
     * The test expects an ACTION_CHOOSER intent carrying this ACTION_SEND intent, whose text is
     * this prefix plus the app's own package.
     */
    public static void shareApp(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, STORE_PAGE + activity.getPackageName());
        activity.startActivity(Intent.createChooser(intent, "Share via"));
    }

    public static void rateApp(Activity activity) {
        openStorePage(activity, activity.getPackageName());
    }

    /**
     * There is no fallback here. If nothing handles the address, startActivity's
     * ActivityNotFoundException reaches the caller.
     */
    public static void openPrivacyPolicy(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse(activity.getString(R.string.privacy_policy_url))));
    }

    /**
     * Opens the store app through the market scheme; where no app handles that scheme, the same page
     * over https.
     */
    static void openStorePage(Activity activity, String packageName) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_PAGE + packageName)));
        }
    }
}
