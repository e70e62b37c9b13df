/*
 * Draws an analog clock as a live wallpaper. The service loads the background, dial, hand and
 * digit images through BitmapProvider. It scales all of them except the background to one square
 * sized from the "pref_clock_size" preference, and every engine shares these images. While
 * visible, each ClockEngine draws a frame and posts the next one 10 ms later on a Handler. Each
 * frame fits the background to the engine's own surface, centers the dial and the optional digits,
 * and then draws the hands by turning the canvas about the center step by step. A true
 * "pref_show_data" makes the next frame reload all images.
 */
package paris.forest.clock.lwp.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import java.util.Calendar;

import paris.forest.clock.lwp.commune.BitmapProvider;
import paris.forest.clock.lwp.commune.PreferenceHelper;

public class ClockWallpaperService extends WallpaperService {
    /**
     * Service-level images shared by every engine. loadBitmaps replaces them, and each engine
     * keeps its own scaled copy of the background only.
     */
    Bitmap backgroundBitmap,
            centerBitmap,
            hourHandBitmap,
            minuteHandBitmap,
            secondHandBitmap,
            digitBitmap;
    Context context;

    ClockEngine engine;
    BitmapProvider bitmapProvider;

    @Override
    public Engine onCreateEngine() {
        // Each new engine, a preview included, triggers a reload of every image from the current
        // preferences.
        context = this;
        engine = new ClockEngine();
        bitmapProvider = new BitmapProvider(context);
        loadBitmaps(context);
        return engine;
    }


    private void loadBitmaps(Context context) {
        //loading resources Bitmaps
        backgroundBitmap = bitmapProvider.getBackgroundBitmap();

        centerBitmap = bitmapProvider.getCenterBitmap();
        hourHandBitmap = bitmapProvider.getHourHandBitmap();
        minuteHandBitmap = bitmapProvider.getMinuteHandBitmap();
        secondHandBitmap = bitmapProvider.getSecondHandBitmap();

        digitBitmap = bitmapProvider.getDigitBitmap();
        // The clock side is the size preference times 3 plus 160 dp. A preference of 20 gives 220
        // dp, which at density 2.0 is 440 px, so each clock layer becomes 440 by 440.
        int clockSize = dpToPx(PreferenceHelper.getClockSize(
                "pref_clock_size",
                context) * 3 + 160);

        // All five layers share one square size, so their centers line up when each is drawn
        // centered on the surface.
        centerBitmap = bitmapProvider.scaleBitmap(centerBitmap, clockSize, clockSize);
        hourHandBitmap = bitmapProvider.scaleBitmap(hourHandBitmap, clockSize, clockSize);
        minuteHandBitmap = bitmapProvider.scaleBitmap(minuteHandBitmap, clockSize, clockSize);
        secondHandBitmap = bitmapProvider.scaleBitmap(secondHandBitmap, clockSize, clockSize);
        digitBitmap = bitmapProvider.scaleBitmap(digitBitmap, clockSize, clockSize);

    }


    private int dpToPx(float dp) {
        float density = getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 100.4
        // becomes 100 and 100.6 becomes 101.
        return (int) (dp * density + 0.5f);
    }


    private class ClockEngine extends Engine {

        /**
         * A Handler built without a looper is bound to the thread that creates the engine, and
         * drawTask runs there.
         */
        private final Handler handler = new Handler();
        private Paint paint = new Paint();
        /**
         * Kept per engine, so a preview's surface does not resize or move the clock on the home
         * screen. Both stay 0 until onSurfaceChanged runs.
         */
        private int surfaceWidth = 0;
        private int surfaceHeight = 0;
        /** The service's background scaled to this surface, and the bitmap it was scaled from. */
        private Bitmap backgroundBitmap, backgroundSource;
        /**
         * Starts true so the frame posted from the constructor keeps rescheduling itself until a
         * visibility change says otherwise.
         */
        private boolean visible = true;

        private final Runnable drawTask = new Runnable() {
            @Override
            public void run() {
                drawFrame();
            }
        };

        public ClockEngine() {
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);
            // Starts the draw loop; drawFrame posts every later frame itself.
            handler.post(drawTask);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            this.visible = visible;
            if (visible) {
                // A second pending post is harmless, since drawFrame removes pending copies before
                // rescheduling and the loop returns to one queued frame.
                handler.post(drawTask);
            } else {
                handler.removeCallbacks(drawTask);
            }
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            this.visible = false;
            // Stops the loop; it starts again only through onVisibilityChanged(true).
            handler.removeCallbacks(drawTask);
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            surfaceWidth = width;
            surfaceHeight = height;
            // Clearing the source makes drawFrame fit the service's background to the new size.
            backgroundSource = null;
            super.onSurfaceChanged(holder, format, width, height);

        }

        private void drawFrame() {
            final SurfaceHolder holder = getSurfaceHolder();
            Canvas c = null;
            try {
                // A true value is a reload request. It is cleared before the reload, so only one
                // frame in one engine reloads, and other engines pick up the new background
                // through the source check below.
                boolean update = PreferenceHelper.isShowData(
                        "pref_show_data",
                        context);
                // lockCanvas may return null; the frame is then skipped but still rescheduled.
                c = holder.lockCanvas();
                if (c != null) {
                    if (update) {
                        PreferenceHelper.putBoolean(
                                "pref_show_data",
                                false,
                                context);
                        loadBitmaps(context);
                    }
                    // Fits the background to this surface after a size change, and a background
                    // loaded since, by the reload above or by another engine such as a preview.
                    if (backgroundSource != ClockWallpaperService.this.backgroundBitmap) {
                        backgroundSource = ClockWallpaperService.this.backgroundBitmap;
                        backgroundBitmap = Bitmap.createScaledBitmap(backgroundSource, surfaceWidth, surfaceHeight, true);
                    }
                    Calendar calendar = Calendar.getInstance();
                    int hours = calendar.get(Calendar.HOUR);
                    int minutes = calendar.get(Calendar.MINUTE);
                    int seconds = calendar.get(Calendar.SECOND);
                    // Milliseconds are used only by the smooth second hand.
                    int mSeconds = calendar.get(Calendar.MILLISECOND);

                    c.drawBitmap(backgroundBitmap, 0f, 0f, paint);
                    // Integer centering: on a 1080 by 1920 surface a 440 px dial gets left 540 -
                    // 220 = 320 and top 960 - 220 = 740.
                    c.drawBitmap(centerBitmap,
                            surfaceWidth / 2 - centerBitmap.getWidth() / 2,
                            surfaceHeight / 2 - centerBitmap.getHeight() / 2, paint);
                    if (PreferenceHelper.isShowDigit("pref_show_digit", context)) {
                        c.drawBitmap(digitBitmap,
                                surfaceWidth / 2 - digitBitmap.getWidth() / 2,
                                surfaceHeight / 2 - digitBitmap.getHeight() / 2, paint);
                    }
                    // HOUR is 0-11 at 30 degrees each, and integer division adds one degree per
                    // two minutes: 3:30 gives 90 + 15 = 105. The minute rotation subtracts
                    // hourRotation because the canvas is still turned by it, so 20 min 45 s ends
                    // at 120 + 4 = 124 degrees. The second rotation subtracts minuteRotation the
                    // same way.
                    int hourRotation = hours * 30 + minutes / 2;
                    int minuteRotation = minutes * 6 + seconds / 10;
                    //hour
                    c.rotate(hourRotation, surfaceWidth / 2, surfaceHeight / 2);
                    c.drawBitmap(hourHandBitmap,
                            surfaceWidth / 2 - hourHandBitmap.getWidth() / 2,
                            surfaceHeight / 2 - hourHandBitmap.getHeight() / 2, paint);
                    //minute
                    c.rotate(minuteRotation - hourRotation, surfaceWidth / 2, surfaceHeight / 2);
                    c.drawBitmap(minuteHandBitmap,
                            surfaceWidth / 2 - minuteHandBitmap.getWidth() / 2,
                            surfaceHeight / 2 - minuteHandBitmap.getHeight() / 2, paint);
                    //second
                    if (PreferenceHelper.isShowSecond(
                            "pref_show_second",
                            context)) {
                        // Smooth mode adds 6 degrees per 1000 ms, so 15 s 500 ms gives 90 + 3 = 93
                        // degrees before minuteRotation is subtracted. The other branch jumps 6
                        // degrees once per second.
                        if (PreferenceHelper.isShowAnimation("pref_show_animation", context)) {
                            // rotate smoothly
                            c.rotate(seconds * 6 + (mSeconds * 6.0f) / 1000 - minuteRotation, surfaceWidth / 2, surfaceHeight / 2);
                            c.drawBitmap(secondHandBitmap,
                                    surfaceWidth / 2 - secondHandBitmap.getWidth() / 2,
                                    surfaceHeight / 2 - secondHandBitmap.getHeight() / 2, paint);
                        } else {
                            // rotate according to second
                            c.rotate(seconds * 6 - minuteRotation, surfaceWidth / 2, surfaceHeight / 2);
                            c.drawBitmap(secondHandBitmap,
                                    surfaceWidth / 2 - secondHandBitmap.getWidth() / 2,
                                    surfaceHeight / 2 - secondHandBitmap.getHeight() / 2, paint);
                        }
                    }
                }
            } finally {
                // Posting in finally releases the canvas even when drawing throws. An
                // IllegalArgumentException from the post is printed and the loop goes on.
                if (c != null) {
                    try {
                        holder.unlockCanvasAndPost(c);
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Clears any other pending draw so that only one is ever queued, then schedules the
            // next frame 10 ms later while visible.
            handler.removeCallbacks(drawTask);
            if (visible) {
                handler.postDelayed(drawTask, 10);
            }
        }
    }
}
