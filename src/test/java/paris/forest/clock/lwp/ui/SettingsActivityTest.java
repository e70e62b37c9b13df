/*
 * Robolectric tests for the settings screen: its controls start from stored preferences and write
 * each change back through PreferenceHelper, and its rows start the picker activities and the
 * store page. Its two previews must be redrawn from the stored choices when the activity comes
 * back after being stopped. Native graphics mode gives the preview bitmaps real pixels for
 * getPixel to read.
 */
package paris.forest.clock.lwp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import paris.forest.clock.lwp.commune.PreferenceHelper;
import paris.red.clock.lwp.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsActivityTest {
    final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void controlsShowTheSavedSettingsAndSaveEachChange() {
        // Saved before the activity is built, so its creation reads 30 and false instead of the
        // defaults.
        PreferenceHelper.saveClockSize("pref_clock_size", 30, app);
        PreferenceHelper.saveShowSecond("pref_show_second", false, app);
        SettingsActivity activity = Robolectric.setupActivity(SettingsActivity.class);
        SeekBar size = activity.findViewById(R.id.seekbar_size);
        CheckBox second = activity.findViewById(R.id.chk_showsecond);
        CheckBox digit = activity.findViewById(R.id.chk_showdigit);
        CheckBox animation = activity.findViewById(R.id.chk_showanimation);
        assertEquals(30, size.getProgress());
        assertFalse(second.isChecked());
        // These two were not saved first, so they must start checked with no stored value.
        assertTrue(digit.isChecked() && animation.isChecked());
        assertTrue("the wallpaper reloads its art", PreferenceHelper.isShowData("pref_show_data", app));

        // setProgress alone fires the seek bar listener with fromUser false, so the activity must
        // save changes that did not come from a touch.
        size.setProgress(70);
        // Each click toggles a box: seconds goes from off to on, while digits and animation go
        // from on to off.
        second.performClick();
        digit.performClick();
        animation.performClick();
        assertEquals(70, PreferenceHelper.getClockSize("pref_clock_size", app));
        assertTrue(PreferenceHelper.isShowSecond("pref_show_second", app));
        assertFalse(PreferenceHelper.isShowDigit("pref_show_digit", app));
        assertFalse(PreferenceHelper.isShowAnimation("pref_show_animation", app));
    }

    @Test
    public void rowsOpenThePickersAndTheStorePage() {
        SettingsActivity activity = Robolectric.setupActivity(SettingsActivity.class);
        // clickAndGetStarted returns the intent the click started, so the check is on that
        // intent's target class.
        assertEquals(BackgroundPickerActivity.class.getName(), MainActivityTest
                .clickAndGetStarted(activity, R.id.layout_background_theme).getComponent().getClassName());
        assertEquals(ClockSelectionActivity.class.getName(), MainActivityTest
                .clickAndGetStarted(activity, R.id.layout_clock_theme).getComponent().getClassName());
        assertEquals(Uri.parse("market://details?id=paris.forest.clock.lwp"),
                MainActivityTest.clickAndGetStarted(activity, R.id.layout_royal_clock).getData());
        activity.findViewById(R.id.btn_back_settings).performClick();
        assertTrue(activity.isFinishing());
    }

    static int leftColor(ImageView view) {
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // Samples one pixel a tenth of the way across at half height, e.g. (108, 960) in a 1080 by
        // 1920 bitmap; the drawable must be a BitmapDrawable or the cast throws.
        return bitmap.getPixel(bitmap.getWidth() / 10, bitmap.getHeight() / 2);
    }

    @Test
    public void previewsShowTheChosenArtAgainWhenTheScreenComesBack() {
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        ImageView background = controller.get().findViewById(R.id.imgbackground);
        ImageView clock = controller.get().findViewById(R.id.imgClock);
        assertEquals(0xFF0D47A1, leftColor(background));
        assertEquals(0xFFF5F5F5, leftColor(clock));

        // Preferences change only while the activity is stopped, so the new colours prove the
        // previews are reloaded on restart and resume, not only at creation.
        controller.pause().stop();
        PreferenceHelper.putInt("pref_background_posittion", 1, app);
        PreferenceHelper.saveStylePosition("pref_clock_dial", 1, app);
        controller.restart().resume();
        assertEquals(0xFF1B5E20, leftColor(background));
        assertEquals(0xFFFFE0B2, leftColor(clock));
    }
}
