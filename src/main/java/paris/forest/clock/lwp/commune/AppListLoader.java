/*
 * Loads a JSON list of apps over HTTP for one ad type. The constructor does all the work: it binds
 * the listener, builds the address, and starts a thread that runs fetch and posts the result back
 * through a main-looper Handler. There is no cancel or reuse, so each load needs a new instance.
 * fetch reads the body with read and turns each entry into an AppInfo. A non-200 status, an I/O
 * error or a JSON error all end in the same empty list, never an exception.
 */
package paris.forest.clock.lwp.commune;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import paris.red.clock.lwp.R;

/**
 * Fetches the maker's app list for one ad type, off the main thread, from the address in the
 * app_list_url setting, and hands it to the activity, its AppListListener, on the main thread. No
 * server or a bad answer hands on an empty list.
 */
public class AppListLoader {

    public interface AppListListener {
        void onAppsLoaded(ArrayList<AppInfo> results);
    }

    public static class AppInfo {
        public final String name;
        public final String packageName;
        public final String iconUrl;

        AppInfo(String name, String packageName, String iconUrl) {
            this.name = name;
            this.packageName = packageName;
            this.iconUrl = iconUrl;
        }
    }

    public AppListLoader(Activity activity, String adType) {
        // The activity must implement AppListListener. If it does not, this cast throws
        // ClassCastException on the caller's thread, before any thread starts.
        final AppListListener listener = (AppListListener) activity;
        // The ad type fills the app_list_url format string; the tests see ad type 1 requested as
        // /1.json.
        final String address = activity.getString(R.string.app_list_url, adType);
        // Built here, on any thread, but bound to the main looper, so the callback always runs on
        // the UI thread.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<AppInfo> apps = fetch(address);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The list handed over is never null, though it may be empty.
                        listener.onAppsLoaded(apps);
                    }
                });
            }
        }).start();
    }

    /**
     * Callers get either every entry or none. If the third entry lacks "icon", getString throws
     * JSONException and the two entries already added are cleared.
     */
    private static ArrayList<AppInfo> fetch(String address) {
        ArrayList<AppInfo> apps = new ArrayList<>();
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
            // A silent server ends in a SocketTimeoutException, which is an IOException, after
            // about ten seconds for the connect or for a read.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            try {
                // A 500 answer returns the empty list without reading the body; the finally still
                // disconnects.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return apps;
                }
                // The body must be a JSON object holding an "apps" array; an HTML page already
                // fails in the JSONObject constructor.
                JSONArray list = new JSONObject(read(connection.getInputStream())).getJSONArray("apps");
                for (int i = 0; i < list.length(); i++) {
                    JSONObject app = list.getJSONObject(i);
                    apps.add(new AppInfo(app.getString("name"), app.getString("package"), app.getString("icon")));
                }
            } finally {
                // Runs on the early return, on success and on a thrown exception alike.
                connection.disconnect();
            }
        } catch (IOException | JSONException e) {
            apps.clear();
        }
        return apps;
    }

    /**
     * Buffers the whole body in memory in 4096-byte reads and decodes it as UTF-8. The finally
     * closes the stream even when a read fails.
     */
    private static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
