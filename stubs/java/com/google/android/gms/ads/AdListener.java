/*
 * Stand-in for the mobile ads SDK, an ad service that is not served here and is not rebuilt.
 * It answers "no fill": every load reports failure on the main thread, unless a test has called
 * AdRequest.setFillForTests(true). Only the members that the app and its ad manager call.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
