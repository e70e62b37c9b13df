/*
 * Stand-in for Google Mobile Ads' AdListener (the ad SDK is not served here): only the members this app
 * calls. The stand-in AdView and InterstitialAd only ever report onAdFailedToLoad.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
