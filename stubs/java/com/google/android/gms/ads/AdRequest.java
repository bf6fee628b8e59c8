/*
 * Stand-in for the mobile ads SDK, an ad service that is not served here and is not rebuilt.
 * It answers "no fill": every load reports failure on the main thread, unless a test has called
 * AdRequest.setFillForTests(true). Only the members that the app and its ad manager call.
 */
package com.google.android.gms.ads;

public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;
    private static boolean fill;

    /** For tests alone: whether later interstitial, banner and native ad requests are filled. */
    public static void setFillForTests(boolean filled) {
        fill = filled;
    }

    static boolean isFilled() {
        return fill;
    }

    public static class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
