/*
 * Stand-in for the mobile ads SDK, an ad service that is not served here and is not rebuilt.
 * It answers "no fill": every load reports failure on the main thread, unless a test has called
 * AdRequest.setFillForTests(true). Only the members that the app and its ad manager call.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

/** A loaded banner shows as a plain grey strip, 50dp high and as wide as its holder. */
public class AdView extends FrameLayout {
    private final Handler main = new Handler(Looper.getMainLooper());
    private AdListener listener = new AdListener() { };

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        listener = adListener;
    }

    public void loadAd(AdRequest request) {
        final boolean filled = AdRequest.isFilled();
        main.post(() -> {
            if (filled) {
                setBackgroundColor(0xFF9E9E9E);
                setMinimumHeight((int) (50 * getResources().getDisplayMetrics().density));
                setMinimumWidth(getResources().getDisplayMetrics().widthPixels);
                listener.onAdLoaded();
            } else {
                listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            }
        });
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        main.removeCallbacksAndMessages(null);
    }
}
