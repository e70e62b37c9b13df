/*
 * Checks the home screen's buttons under Robolectric by clicking each one and reading the intent
 * the application recorded as started. Intents are inspected, not followed. The exception is the
 * wallpaper fallback, where WallpaperPickerActivity is built from the recorded intent to check how
 * it handles a result. checkActivities(true) makes Robolectric throw when nothing resolves an
 * intent, which drives the fallback paths. The grid tests pair the activity with AppListServer so
 * the loader gets a real HTTP answer.
 */
package paris.forest.clock.lwp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.time.Duration;

import paris.red.clock.lwp.R;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * performClick runs the listener synchronously. getNextStartedActivity then takes the oldest
     * recorded intent, or null if none was recorded. MoreAppsActivityTest uses this helper too.
     */
    static Intent clickAndGetStarted(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void startsWithItsSixButtons() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        int[] buttons = {R.id.btn_setwallpaper_main, R.id.btn_settings_main, R.id.btn_sharing_main,
                R.id.btn_topapps_main, R.id.btn_rating_main, R.id.btn_privacy_main};
        for (int button : buttons) {
            assertNotNull(activity.findViewById(button));
        }
        assertEquals(SettingsActivity.class.getName(),
                clickAndGetStarted(activity, R.id.btn_settings_main).getComponent().getClassName());
    }

    @Test
    public void setWallpaperOpensThePreviewOfThisWallpaper() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Its package is the application id the R class is generated under, not the Java package
        // of the tests.
        ComponentName wallpaper = new ComponentName("paris.red.clock.lwp", ClockWallpaperService.class.getName());
        Intent preview = clickAndGetStarted(activity, R.id.btn_setwallpaper_main);
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, preview.getAction());
        assertEquals(wallpaper, preview.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));

        // Where nothing handles the preview, WallpaperPickerActivity opens it and closes on its return.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent fallback = clickAndGetStarted(activity, R.id.btn_setwallpaper_main);
        assertEquals(WallpaperPickerActivity.class.getName(), fallback.getComponent().getClassName());
        // Switched off again so that the picker's own startActivityForResult is recorded instead
        // of throwing.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        WallpaperPickerActivity picker = Robolectric.buildActivity(WallpaperPickerActivity.class, fallback).setup().get();
        Intent forResult = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(wallpaper, forResult.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
        // A cancelled result from the preview must make the picker finish.
        shadowOf(picker).receiveResult(forResult, Activity.RESULT_CANCELED, null);
        assertTrue(picker.isFinishing());
    }

    @Test
    public void shareRateAndPrivacyStartTheirIntents() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        Intent chooser = clickAndGetStarted(activity, R.id.btn_sharing_main);
        // The chooser carries the actual share intent in EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=paris.red.clock.lwp",
                share.getStringExtra(Intent.EXTRA_TEXT));
        // While resolution is unchecked, the market-scheme intent counts as started, so no
        // fallback happens.
        assertEquals(Uri.parse("market://details?id=paris.red.clock.lwp"),
                clickAndGetStarted(activity, R.id.btn_rating_main).getData());
        assertEquals(Uri.parse(activity.getString(R.string.privacy_policy_url)),
                clickAndGetStarted(activity, R.id.btn_privacy_main).getData());

        // With no store app, the store page opens over https.
        ShadowApplication application = shadowOf(RuntimeEnvironment.getApplication());
        application.checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        Uri https = Uri.parse("https://play.google.com/store/apps/details?id=paris.red.clock.lwp");
        // Registers a handler only for the https view intent. The market intent then fails to
        // resolve and the fallback finds this one.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, https), browser);
        assertEquals(https, clickAndGetStarted(activity, R.id.btn_rating_main).getData());
    }

    @Test
    public void homeGridShowsTheAppsOfAdTypeOneAndOpensTheirStorePages() throws Exception {
        // Every path gets the same two-entry list, with status 200.
        try (AppListServer server = new AppListServer(200,
                AppListServer.apps("First", "org.example.first", "Second", "org.example.second"))) {
            final MainActivity activity = Robolectric.setupActivity(MainActivity.class);
            final RecyclerView grid = activity.findViewById(R.id.recycleview_serviceads);
            // The adapter is set only once the loader's callback has run on the main thread.
            AppListServer.waitFor(() -> grid.getAdapter() != null);
            // The home screen asks for ad type 1.
            assertEquals("/1.json", server.requests.get(0));
            assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_recycleads).getVisibility());
            assertEquals(2, grid.getAdapter().getItemCount());
            assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            grid.findViewHolderForAdapterPosition(1).itemView.performClick();
            // The second row opens its own package through the market scheme.
            assertEquals(Uri.parse("market://details?id=org.example.second"),
                    shadowOf(activity).getNextStartedActivity().getData());
        }
    }

    @Test
    public void homeGridStaysHiddenWhenTheListIsEmpty() throws Exception {
        // An empty "apps" array parses into an empty list.
        try (AppListServer server = new AppListServer(200, AppListServer.apps())) {
            MainActivity activity = Robolectric.setupActivity(MainActivity.class);
            // With no adapter to wait for, the test waits for the request, sleeps so the loader
            // can finish and post, then idles so the callback runs before the layout is checked.
            AppListServer.waitFor(() -> !server.requests.isEmpty());
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(View.GONE, activity.findViewById(R.id.layout_recycleads).getVisibility());
        }
    }
}
