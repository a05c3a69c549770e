package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads listener (not served here): C closed, D failed to load with
 * an error code, J loaded.
 */
public class AdListener {
    public void C() {
    }

    public void D(int errorCode) {
    }

    public void J() {
    }
}
