/*
 * Turns saved picker positions into decoded bitmaps and composes the settings preview from them.
 * Nothing is cached, so every getter call decodes the drawable again. The three hand getters share
 * one position key, so they always come from the same style. A saved position past the end of its
 * array throws ArrayIndexOutOfBoundsException.
 */
package paris.forest.clock.lwp.commune;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

/**
 * Decodes the clock's art chosen in the pickers: each position is read from its preference and
 * looked up in the ClockResources arrays.
 */
public class BitmapProvider {
    /**
     * Used both for the preference lookup and for the resources to decode from.
     */
    private final Context context;

    public BitmapProvider(Context context) {
        this.context = context;
    }

    /**
     * An unset key gives 0, the first entry of whichever array is indexed.
     */
    private int position(String key) {
        return PreferenceHelper.getStylePosition(key, context);
    }

    private Bitmap decode(int resource) {
        return BitmapFactory.decodeResource(context.getResources(), resource);
    }

    public int getBackgroundResource() {
        return ClockResources.backgrounds[position("pref_background_posittion")];
    }

    public Bitmap getBackgroundBitmap() {
        return decode(getBackgroundResource());
    }

    public Bitmap getCenterBitmap() {
        return decode(ClockResources.dialStyles[position("pref_clock_dial")]);
    }

    public Bitmap getHourHandBitmap() {
        return decode(ClockResources.hourHands[position("pref_hand_style_posittion")]);
    }

    public Bitmap getMinuteHandBitmap() {
        return decode(ClockResources.minuteHands[position("pref_hand_style_posittion")]);
    }

    public Bitmap getSecondHandBitmap() {
        return decode(ClockResources.secondHands[position("pref_hand_style_posittion")]);
    }

    public Bitmap getDigitBitmap() {
        return decode(ClockResources.digitStyles[position("pref_digit_style_posittion")]);
    }

    /**
     * Passing true applies bilinear filtering. When the requested size equals the source size,
     * createScaledBitmap may return the source bitmap itself.
     */
    public Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * The settings preview: the chosen dial with the digits and the three hands drawn over it, each
     * scaled to the dial's size.
     */
    public Bitmap getClockBitmap() {
        Bitmap dial = getCenterBitmap();
        int width = dial.getWidth();
        int height = dial.getHeight();
        // The dial's own pixel size sets the preview's size. For example, a 200×200 dial gives a
        // 200×200 ARGB_8888 preview.
        Bitmap clock = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(clock);
        canvas.drawBitmap(dial, 0f, 0f, null);
        // The array order is the stacking order: digits lowest, then the hour, minute and second
        // hands on top. Each layer is stretched to the dial's width and height, whatever its own
        // aspect ratio.
        Bitmap[] layers = {getDigitBitmap(), getHourHandBitmap(), getMinuteHandBitmap(), getSecondHandBitmap()};
        for (Bitmap layer : layers) {
            canvas.drawBitmap(scaleBitmap(layer, width, height), 0f, 0f, null);
        }
        return clock;
    }
}
