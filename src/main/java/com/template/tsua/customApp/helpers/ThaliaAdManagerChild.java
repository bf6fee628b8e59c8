package com.template.tsua.customApp.helpers;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.template.tsua.launcher3.R;

/**
 * The app's one ad manager. It loads the start interstitial, the back interstitial, banners and
 * native ads, and hands each result to the screen that asked for it.
 */
public class ThaliaAdManagerChild {

    /**
     * The type that interstitialClosed gets for the start ad; Back and Exit are integer resources.
     */
    public static final int START_INTERSTITIAL = 0;

    public interface OnInterstitialClosed {
        void interstitialClosed(int type);
    }

    public interface OnInterstitialLoaded {
        void interstitialLoaded(boolean isLoaded);
    }

    public interface NativeListenerInterface {
        void nativeLoaded(UnifiedNativeAd unifiedNativeAd);
    }

    public interface BannerListenerInterface {
        void bannerLoaded(boolean isLoaded);
    }

    private static ThaliaAdManagerChild instance;

    private Context context;
    private OnInterstitialLoaded startLoadedListener;
    private OnInterstitialClosed startClosedListener;
    private OnInterstitialClosed closedListener;
    private int shownType;
    private String testDevice;
    private boolean logOn;
    private InterstitialAd startInterstitial;
    private InterstitialAd interstitial;

    public static ThaliaAdManagerChild getInstance() {
        if (instance == null) instance = new ThaliaAdManagerChild();
        return instance;
    }

    public void destroyInstance() {
        instance = null;
    }

    public void setTestDevice(String deviceId) {
        testDevice = deviceId;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /** The start screen: it gets the start ad's load result and its closing. */
    public void setContext(Activity activity, OnInterstitialLoaded loadedListener, OnInterstitialClosed closedListener) {
        context = activity;
        startLoadedListener = loadedListener;
        startClosedListener = closedListener;
    }

    public void setLogOnOff(boolean on) {
        logOn = on;
    }

    private void log(String message) {
        if (logOn) Log.v(Const.TAG, message);
    }

    private AdRequest request() {
        AdRequest.Builder builder = new AdRequest.Builder();
        if (testDevice != null) builder.addTestDevice(testDevice);
        return builder.build();
    }

    public void loadNativeAd(final NativeListenerInterface listener, String adUnitId) {
        new AdLoader.Builder(context, adUnitId)
                .forUnifiedNativeAd(listener::nativeLoaded)
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        log("native ad failed: " + errorCode);
                    }
                })
                .build()
                .loadAd(request());
    }

    /**
     * Loads the start ad once, for the screen set with setContext(activity, ...), and the back ad
     * whenever none is loaded.
     */
    public void LoadAllInterstitials() {
        if (context == null) return;
        if (startInterstitial == null && startLoadedListener != null) {
            startInterstitial = new InterstitialAd(context);
            startInterstitial.setAdUnitId(context.getString(R.string.admob_start_interstitial_id));
            startInterstitial.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    startLoadedListener.interstitialLoaded(true);
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    log("start interstitial failed: " + errorCode);
                    startLoadedListener.interstitialLoaded(false);
                }

                @Override
                public void onAdClosed() {
                    startClosedListener.interstitialClosed(START_INTERSTITIAL);
                }
            });
            startInterstitial.loadAd(request());
        }
        if (interstitial == null || !interstitial.isLoaded()) {
            interstitial = new InterstitialAd(context);
            interstitial.setAdUnitId(context.getString(R.string.admob_interstitial_id));
            interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    log("interstitial failed: " + errorCode);
                }

                @Override
                public void onAdClosed() {
                    closedListener.interstitialClosed(shownType);
                    interstitial.loadAd(request());
                }
            });
            interstitial.loadAd(request());
        }
    }

    /** Shows the start ad when it is loaded; false at once otherwise. */
    public boolean showStartInterstitial(Activity activity) {
        if (startInterstitial == null || !startInterstitial.isLoaded()) return false;
        startInterstitial.show();
        return true;
    }

    /** Shows the back ad when it is loaded, and hands type to closedListener when it closes. */
    public boolean showInterstitial(int type, OnInterstitialClosed closedListener) {
        if (interstitial == null || !interstitial.isLoaded()) return false;
        this.closedListener = closedListener;
        shownType = type;
        interstitial.show();
        return true;
    }

    public AdView createBanner(Activity activity, final BannerListenerInterface listener) {
        AdView adView = new AdView(activity);
        adView.setAdUnitId(activity.getString(R.string.admob_banner_id));
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                listener.bannerLoaded(true);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                log("banner failed: " + errorCode);
                listener.bannerLoaded(false);
            }
        });
        adView.loadAd(request());
        return adView;
    }
}
