/*
 * Runs the real ClockWallpaperService engine under Robolectric with native graphics, on a surface
 * backed by a bitmap, so each frame can be read pixel by pixel. startEngine saves a clock size and
 * turns animation off before the engine exists. It then derives the scale and centre the checks
 * rely on and attaches a surface just big enough for the clock. Each test changes settings through
 * PreferenceHelper, lets drawFrames run the looper until a frame falls within one clock second,
 * and compares colours at polar points. near tolerates the blending at edges.
 */
package paris.forest.clock.lwp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;

import com.android.internal.view.BaseSurfaceHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Calendar;

import paris.forest.clock.lwp.commune.PreferenceHelper;

/** Draws the wallpaper's frames onto a bitmap and reads where the hands end. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClockWallpaperServiceTest {
    // Colours of the placeholder art: background 1, dial 1, digits 1 and hand style 1, then background 2 and style 2's hour hand.
    static final int BACKGROUND = 0xFF0D47A1, BACKGROUND_2 = 0xFF1B5E20, DIAL = 0xFFF5F5F5, DIGITS = 0xFF8D6E63;
    static final int HOUR = 0xFF263238, MINUTE = 0xFF1E88E5, SECOND = 0xFFE53935, HOUR_STYLE_2 = 0xFF4A148C;

    Application app;
    ClockWallpaperService service;
    Bitmap surface;
    /** Pixels per unit of the 200-unit square art, at the clock size the setting gives. */
    float scale;
    /**
     * The clock's centre in pixels, on both axes; the surface is a square twice this size.
     */
    int center;

    @Before
    public void startEngine() throws Exception {
        app = RuntimeEnvironment.getApplication();
        PreferenceHelper.saveClockSize("pref_clock_size", 80, app);
        PreferenceHelper.saveShowAnimation("pref_show_animation", false, app);
        // Saved size 80 gives (80·3+160)=400 units times density. At density 1 that is 400 px, so
        // scale is 2, center is 250 and the surface is 500×500.
        int clockSize = Math.round((80 * 3 + 160) * app.getResources().getDisplayMetrics().density);
        scale = clockSize / 200f;
        center = clockSize / 2 + 50;
        surface = Bitmap.createBitmap(2 * center, 2 * center, Bitmap.Config.ARGB_8888);

        service = Robolectric.buildService(ClockWallpaperService.class).create().get();
        attach(service.onCreateEngine(), surface);
    }

    /** Hands the engine a surface that draws onto the bitmap, as the system does when it shows the wallpaper. */
    static void attach(WallpaperService.Engine engine, final Bitmap surface) throws Exception {
        // lockCanvas returns a new Canvas over the bitmap on every call, so every frame lands in
        // the bitmap. unlockCanvasAndPost has nothing to do because the pixels are already there.
        BaseSurfaceHolder holder = new BaseSurfaceHolder() {
            @Override public void onUpdateSurface() { }
            @Override public void onRelayoutContainer() { }
            @Override public boolean onAllowLockCanvas() { return true; }
            @Override public boolean isCreating() { return false; }
            @Override public void setKeepScreenOn(boolean screenOn) { }
            @Override public Canvas lockCanvas() { return new Canvas(surface); }
            @Override public void unlockCanvasAndPost(Canvas canvas) { }
        };
        // Engine.getSurfaceHolder() returns this private field. Replacing it before
        // onSurfaceChanged routes the engine's drawing to the holder above.
        Field field = WallpaperService.Engine.class.getDeclaredField("mSurfaceHolder");
        field.setAccessible(true);
        field.set(engine, holder);
        engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, surface.getWidth(), surface.getHeight());
    }

    /** Runs the pending frames until one is drawn within one second of the clock, and returns that time. */
    Calendar drawFrames() {
        // Each pass runs 10 ms of pending looper work. If the clock second changed during that
        // pass, the frame may show either second, so the loop tries again until the angles
        // computed from the returned time match the frame.
        while (true) {
            Calendar before = Calendar.getInstance();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Calendar after = Calendar.getInstance();
            if (before.get(Calendar.SECOND) == after.get(Calendar.SECOND)) {
                return after;
            }
        }
    }

    /** The pixel at a radius (in art units) along an angle clockwise from twelve o'clock. */
    int pixelAt(double degrees, float radius) {
        // Screen y grows downward, hence the minus before the cosine. At 90° and radius 50 with
        // scale 2, the point is 100 px right of center at the same height.
        double angle = Math.toRadians(degrees);
        return surface.getPixel((int) Math.round(center + radius * scale * Math.sin(angle)),
                (int) Math.round(center - radius * scale * Math.cos(angle)));
    }

    /**
     * Each colour channel must be within 39 of the expected value; alpha is ignored.
     */
    static boolean near(int expected, int actual) {
        return Math.abs(Color.red(expected) - Color.red(actual)) < 40
                && Math.abs(Color.green(expected) - Color.green(actual)) < 40
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 40;
    }

    static void assertNear(String what, int expected, int actual) {
        assertTrue(what + ": expected " + Integer.toHexString(expected) + " but was " + Integer.toHexString(actual),
                near(expected, actual));
    }

    /**
     * Scans the whole surface, so a count of 0 proves a hand is not drawn anywhere.
     */
    int count(int color) {
        int[] pixels = new int[surface.getWidth() * surface.getHeight()];
        surface.getPixels(pixels, 0, surface.getWidth(), 0, 0, surface.getWidth(), surface.getHeight());
        int count = 0;
        for (int pixel : pixels) {
            if (near(color, pixel)) count++;
        }
        return count;
    }

    @Test
    public void drawsEachHandAtItsOwnAngle() {
        // Hands are 50, 80 and 92 units long, digit marks stand at radius 88, the dial's edge at 99.
        PreferenceHelper.saveShowSecond("pref_show_second", false, app);
        PreferenceHelper.saveShowDigit("pref_show_digit", true, app);
        Calendar time = drawFrames();
        // 30° per hour plus half a degree per minute, with half degrees dropped. At 3:20 that is
        // 90+10=100.
        int hour = time.get(Calendar.HOUR) * 30 + time.get(Calendar.MINUTE) / 2;
        // 6° per minute plus 1° per ten seconds. At 20 min 35 s that is 120+3=123.
        int minute = time.get(Calendar.MINUTE) * 6 + time.get(Calendar.SECOND) / 10;
        assertNear("background", BACKGROUND, surface.getPixel(2, 2));
        assertNear("digit at twelve", DIGITS, pixelAt(0, 88));
        assertNear("minute hand", MINUTE, pixelAt(minute, 70));
        // Folds the signed difference into −180..179 and takes its size. For hour 100 and minute
        // 123, (−23+540)%360−180 = −23, so the hands are 23° apart and the hour hand shows. Within
        // 8°, the minute hand drawn over it covers the point.
        boolean underMinuteHand = Math.abs(((hour - minute) % 360 + 540) % 360 - 180) < 8;
        assertNear("hour hand", underMinuteHand ? MINUTE : HOUR, pixelAt(hour, 40));
        assertEquals("second hand while show-second is off", 0, count(SECOND));

        PreferenceHelper.saveShowSecond("pref_show_second", true, app);
        PreferenceHelper.saveShowDigit("pref_show_digit", false, app);
        time = drawFrames();
        // 6° per second; radius 86 lies on the 92-unit hand but clear of its tip.
        assertNear("second hand", SECOND, pixelAt(time.get(Calendar.SECOND) * 6, 86));
        assertNear("dial's edge", DIAL, pixelAt(45, 96));
        assertNear("outside the dial", BACKGROUND, pixelAt(45, 103));
        // The digit mark at twelve, or at six while the second hand points into the upper half.
        int mark = (time.get(Calendar.SECOND) * 6 + 90) % 360 < 180 ? 180 : 0;
        assertNear("digit while show-digit is off", DIAL, pixelAt(mark, 88));

        PreferenceHelper.saveShowAnimation("pref_show_animation", true, app);
        time = drawFrames();
        // With animation on, milliseconds move the hand 0.006° each, so 500 ms adds 3°.
        assertNear("smooth second hand", SECOND,
                pixelAt(time.get(Calendar.SECOND) * 6 + time.get(Calendar.MILLISECOND) * 0.006, 86));
    }

    @Test
    public void reloadsTheArtOnceWhenShowDataIsSet() {
        PreferenceHelper.saveShowSecond("pref_show_second", false, app);
        drawFrames();
        // New hand and background positions are saved without the flag, so the frame must still
        // show the old art.
        PreferenceHelper.saveStylePosition("pref_hand_style_posittion", 1, app);
        PreferenceHelper.saveStylePosition("pref_background_posittion", 1, app);
        drawFrames();
        assertEquals("hands reloaded without the flag", 0, count(HOUR_STYLE_2));

        // Setting the flag must make the next frames reload the art and clear the flag, which the
        // next two checks confirm.
        PreferenceHelper.saveShowData("pref_show_data", true, app);
        drawFrames();
        assertFalse(PreferenceHelper.isShowData("pref_show_data", app));
        assertTrue("hour hand of the new style", count(HOUR_STYLE_2) > 0);
        // A point 2 px in from the bottom-right corner, which only a background fitted to the
        // whole surface reaches.
        int corner = surface.getWidth() - 2;
        assertNear("new background, fitted to the surface", BACKGROUND_2, surface.getPixel(corner, corner));
    }

    @Test
    public void aPreviewLeavesTheHomeScreenClockItsOwnSize() throws Exception {
        drawFrames();
        // The preview engine loads the background picked meanwhile and draws on a smaller surface.
        PreferenceHelper.saveStylePosition("pref_background_posittion", 1, app);
        attach(service.onCreateEngine(), Bitmap.createBitmap(120, 200, Bitmap.Config.ARGB_8888));
        surface.eraseColor(Color.TRANSPARENT);
        drawFrames();
        int corner = surface.getWidth() - 2;
        assertNear("new background, fitted to the home surface", BACKGROUND_2, surface.getPixel(corner, corner));
        // A dial edge still at 96 units around the original centre shows that the home clock kept
        // its own size rather than the preview's.
        assertNear("dial's edge around the home surface's centre", DIAL, pixelAt(45, 96));
    }
}
