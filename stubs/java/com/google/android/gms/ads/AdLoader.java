/*
 * Stand-in for the mobile ads SDK, an ad service that is not served here and is not rebuilt.
 * It answers "no fill": every load reports failure on the main thread, unless a test has called
 * AdRequest.setFillForTests(true). Only the members that the app and its ad manager call.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

/** With fill, hands the forUnifiedNativeAd listener a native ad of plain texts. */
public class AdLoader {
    private final AdListener listener;
    private final UnifiedNativeAd.OnUnifiedNativeAdLoadedListener loadedListener;

    private AdLoader(AdListener listener, UnifiedNativeAd.OnUnifiedNativeAdLoadedListener loadedListener) {
        this.listener = listener;
        this.loadedListener = loadedListener;
    }

    public void loadAd(AdRequest request) {
        final boolean filled = AdRequest.isFilled();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (filled && loadedListener != null) {
                loadedListener.onUnifiedNativeAdLoaded(new UnifiedNativeAd("Test ad", "A native ad of the ads stand-in", "Open"));
            } else {
                listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            }
        });
    }

    public static class Builder {
        private AdListener listener = new AdListener() { };
        private UnifiedNativeAd.OnUnifiedNativeAdLoadedListener loadedListener;

        public Builder(Context context, String adUnitId) {
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener loadedListener) {
            this.loadedListener = loadedListener;
            return this;
        }

        public Builder withAdListener(AdListener adListener) {
            listener = adListener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(listener, loadedListener);
        }
    }
}
