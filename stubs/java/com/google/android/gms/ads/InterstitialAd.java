package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Google Mobile Ads interstitial (not served here): an ad that loads, shows
 * nothing and closes. Callbacks are posted to the main thread, as the SDK delivers them.
 * f takes the unit id, d the listener, c loads, b tells whether an ad is loaded, i shows it.
 */
public class InterstitialAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdListener listener = new AdListener();
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void f(String adUnitId) {
    }

    public void d(AdListener listener) {
        this.listener = listener;
    }

    public void c(AdRequest request) {
        handler.post(() -> {
            loaded = true;
            listener.J();
        });
    }

    public boolean b() {
        return loaded;
    }

    public void i() {
        if (loaded) {
            loaded = false;
            handler.post(listener::C);
        }
    }
}
