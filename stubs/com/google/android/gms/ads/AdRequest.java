/*
 * Stand-in for Google Mobile Ads' AdRequest (the ad SDK is not served here): only the members this app
 * calls. There is no ad network behind it, so every load reports ERROR_CODE_NO_FILL to its listener.
 */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    /**
     * Tells the listener set by then that no ad came, on the main thread, as an ad network answers
     * after loadAd has returned (the app sets its listeners after calling loadAd).
     */
    static void reportNoFill(final AdListenerSource source) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AdListener listener = source.getAdListener();
                if (listener != null) {
                    listener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    interface AdListenerSource {
        AdListener getAdListener();
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
