package paris.forest.clock.lwp.ui;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import paris.red.clock.lwp.R;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsWithItsSixButtons() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        int[] buttons = {R.id.btn_setwallpaper_main, R.id.btn_settings_main, R.id.btn_sharing_main,
                R.id.btn_topapps_main, R.id.btn_rating_main, R.id.btn_privacy_main};
        for (int button : buttons) {
            assertNotNull(activity.findViewById(button));
        }
    }
}
