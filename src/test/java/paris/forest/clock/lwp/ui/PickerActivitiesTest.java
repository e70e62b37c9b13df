/*
 * Robolectric tests for the two picker screens. Each test taps the second row of a list and checks
 * the preview drawable, the position stored through PreferenceHelper and, for backgrounds, what
 * BitmapProvider resolves. It then saves, checks the toast and checks that the activity finishes.
 * The helpers all use the test application, so a choice tapped in one launch of an activity is
 * read back by the next launch within the same test.
 */
package paris.forest.clock.lwp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import paris.forest.clock.lwp.commune.BitmapProvider;
import paris.forest.clock.lwp.commune.ClockResources;
import paris.forest.clock.lwp.commune.PreferenceHelper;
import paris.red.clock.lwp.R;

@RunWith(RobolectricTestRunner.class)
public class PickerActivitiesTest {
    final Application app = RuntimeEnvironment.getApplication();

    static void tap(Activity activity, int listId, int position) {
        // Runs the main looper's pending tasks first so the list has bound its rows;
        // findViewHolderForAdapterPosition returns null for a row without a holder, and the click
        // would then throw.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ((RecyclerView) activity.findViewById(listId)).findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    static int resourceOf(Drawable drawable) {
        // Comparing the resource a drawable was created from avoids comparing pixels.
        return shadowOf(drawable).getCreatedFromResId();
    }

    int position(String key) {
        return PreferenceHelper.getStylePosition(key, app);
    }

    @Test
    public void backgroundPickerSavesTheTappedBackground() {
        BackgroundPickerActivity activity = Robolectric.setupActivity(BackgroundPickerActivity.class);
        RecyclerView list = activity.findViewById(R.id.recycleview_bglist);
        assertEquals(ClockResources.backgrounds.length, list.getAdapter().getItemCount());
        tap(activity, R.id.recycleview_bglist, 1);
        // List positions start at 0 while drawable names start at 1, so tapping position 1 must
        // show bg_2.
        assertEquals(R.drawable.bg_2, resourceOf(activity.findViewById(R.id.imageview_bg).getBackground()));
        assertEquals(1, position("pref_background_posittion"));
        // BitmapProvider reads the same stored position, so the wallpaper side sees the tap before
        // Save is pressed.
        assertEquals(R.drawable.bg_2, new BitmapProvider(app).getBackgroundResource());

        activity.findViewById(R.id.btn_save_bg).performClick();
        assertEquals("Clock Background Set Successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        // A fresh launch checks that the back button alone also finishes the activity.
        activity = Robolectric.setupActivity(BackgroundPickerActivity.class);
        activity.findViewById(R.id.btn_back_bg).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void clockStyleTabsShowOneListAndTapsSaveEachStyle() {
        ClockSelectionActivity activity = Robolectric.setupActivity(ClockSelectionActivity.class);
        // Parallel arrays indexed by tab: the tab button, its list, its preview and the drawable
        // expected for that list's second row.
        int[] tabs = {R.id.btn_dial_clockselection, R.id.btn_hand_clockselection, R.id.btn_dt_clockselection};
        int[] lists = {R.id.recycleview_dial, R.id.recycleview_hand, R.id.recycleview_digit};
        int[] previews = {R.id.img_dial_change, R.id.img_hand_change, R.id.img_digit_change};
        int[] second = {R.drawable.dial_2, R.drawable.hand_style_2, R.drawable.digits_2};
        for (int tab = 0; tab < tabs.length; tab++) {
            activity.findViewById(tabs[tab]).performClick();
            for (int list = 0; list < lists.length; list++) {
                // Only the chosen tab's list is VISIBLE; the other two must be GONE, not
                // INVISIBLE.
                assertEquals(list == tab ? View.VISIBLE : View.GONE, activity.findViewById(lists[list]).getVisibility());
            }
            tap(activity, lists[tab], 1);
            assertEquals(second[tab], resourceOf(((ImageView) activity.findViewById(previews[tab])).getDrawable()));
        }
        assertEquals(1, position("pref_clock_dial"));
        assertEquals(1, position("pref_hand_style_posittion"));
        assertEquals(1, position("pref_digit_style_posittion"));
        activity.findViewById(R.id.btn_save_clockselection).performClick();
        assertEquals("Clock Theme Set Successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());

        // A new launch must build its previews from the saved positions, so each one still shows
        // the second drawable.
        activity = Robolectric.setupActivity(ClockSelectionActivity.class);
        for (int tab = 0; tab < tabs.length; tab++) {
            assertEquals(second[tab], resourceOf(((ImageView) activity.findViewById(previews[tab])).getDrawable()));
        }
    }
}
