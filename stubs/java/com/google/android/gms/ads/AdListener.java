package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads listener (not served here).
 */
public class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }
}
