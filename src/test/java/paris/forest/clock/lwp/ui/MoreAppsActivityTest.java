/*
 * Covers the more-apps screen, which loads the list for ad type 2 into the same grid as the home
 * screen, and its failure path. The first test reaches it from the home button, then runs it
 * against a one-app server. The second runs it with no server, with a non-JSON body and with a 500
 * status, and expects a toast each time. Toast counts add up across the whole test, so each wait
 * expects one more than the last.
 */
package paris.forest.clock.lwp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import paris.red.clock.lwp.R;

@RunWith(RobolectricTestRunner.class)
public class MoreAppsActivityTest {

    @Test
    public void topAppsOpensTheListOfAdTypeTwo() throws Exception {
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        assertEquals(MoreAppsActivity.class.getName(),
                MainActivityTest.clickAndGetStarted(home, R.id.btn_topapps_main).getComponent().getClassName());

        try (AppListServer server = new AppListServer(200, AppListServer.apps("Only", "org.example.only"))) {
            MoreAppsActivity activity = Robolectric.setupActivity(MoreAppsActivity.class);
            final RecyclerView grid = activity.findViewById(R.id.recycleview_serviceads);
            AppListServer.waitFor(() -> grid.getAdapter() != null);
            // Reads the last path, because a request from the home activity set up above may also
            // reach this server.
            assertEquals("/2.json", server.requests.get(server.requests.size() - 1));
            assertEquals(1, grid.getAdapter().getItemCount());
            shadowOf(Looper.getMainLooper()).idle();
            // Under the test no ad loads, so the banner must stay hidden.
            assertEquals("banner without an ad", View.GONE, activity.findViewById(R.id.my_adsview).getVisibility());
            activity.findViewById(R.id.btn_back_top).performClick();
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void toastsWhenTheServerIsDownOrAnswersBadly() throws Exception {
        // With no server the connection fails, the list comes back empty, and the first toast
        // shows.
        Robolectric.setupActivity(MoreAppsActivity.class);
        AppListServer.waitFor(() -> ShadowToast.shownToastCount() == 1);
        assertEquals("No More Apps Right now", ShadowToast.getTextOfLatestToast());

        // The HTML body fails JSON parsing; the 500 below is rejected before the body is read.
        // Both give an empty list.
        try (AppListServer server = new AppListServer(200, "<html>not a list</html>")) {
            Robolectric.setupActivity(MoreAppsActivity.class);
            AppListServer.waitFor(() -> ShadowToast.shownToastCount() == 2);
        }
        try (AppListServer server = new AppListServer(500, AppListServer.apps("Only", "org.example.only"))) {
            Robolectric.setupActivity(MoreAppsActivity.class);
            AppListServer.waitFor(() -> ShadowToast.shownToastCount() == 3);
        }
    }
}
