package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Google Mobile Ads SDK entry point (not served on the registries reached here).
 * Initialising only records the app id in the log.
 */
public class MobileAds {
    public static void initialize(Context context, String appId) {
        Log.i("MobileAds", "initialised for " + appId);
    }
}
