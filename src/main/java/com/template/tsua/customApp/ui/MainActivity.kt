/*
 * Runs the launcher's main menu screen with a timed loading overlay, a start interstitial, an exit
 * interstitial and a native ad. onCreate registers the activity with the ThaliaAdManagerChild
 * singleton, starts the native and interstitial loads, wires the menu entries and starts a
 * 4-second countdown. The countdown and interstitialLoaded share minTimePassed, startIsLoaded and
 * showAppStart to decide, after at least 3 seconds, whether to show the start ad or just fade out
 * the loading group. Whichever path dismisses the overlay cancels the timer; interstitialClosed
 * then either hides the overlay or finishes the activity after the exit ad.
 */
package com.template.tsua.customApp.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.Group

import com.google.android.gms.ads.formats.MediaView
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.template.tsua.customApp.helpers.CountDownTimer
import com.template.tsua.customApp.helpers.DefaultLauncherHelper
import com.template.tsua.customApp.helpers.FontTextView
import com.template.tsua.customApp.helpers.ThaliaAdManagerChild
import com.template.tsua.customApp.interfaces.OnDialogClickInterface
import com.template.tsua.customApp.promotion.PromoWall
import com.template.tsua.launcher3.R
import com.wang.avi.AVLoadingIndicatorView

/**
 * Passed to the ad manager three times in onCreate, so its load, close and native callbacks arrive
 * here; it also receives the default-launcher dialog's clicks.
 */
class MainActivity : Activity(), OnDialogClickInterface, ThaliaAdManagerChild.OnInterstitialClosed,
    ThaliaAdManagerChild.OnInterstitialLoaded, ThaliaAdManagerChild.NativeListenerInterface {

    /**
     * Shared by the lifecycle methods and the ad callbacks; any path that dismisses the loading
     * overlay cancels it.
     */
    private var mCountDownTimer: CountDownTimer? = null
    /**
     * Set on the first pause so that onResume resumes the timer only after a pause has happened;
     * it is never reset.
     */
    private var resumeCounter: Boolean = false

    /**
     * Becomes true only in onTick once 3000 ms have passed; interstitialLoaded uses it to choose
     * between acting now and recording the result.
     */
    private var minTimePassed = false
    /**
     * 0 means no load result yet, 1 loaded, 2 failed; it is written only by results that arrive
     * before the 3-second mark.
     */
    private var startIsLoaded = 0
    /**
     * True while the start interstitial may still be shown; each path that shows or skips it
     * clears it, so a late load result cannot show it again.
     */
    private var showAppStart = true

    /**
     * True between onResume and onPause.
     */
    private var inFocus = true
    /**
     * The native ad on screen; it is destroyed when replaced and in onDestroy.
     */
    private var mUnifiedNativeAd: UnifiedNativeAd? = null

    override fun onResume() {
        super.onResume()
        inFocus = true
        if (mCountDownTimer != null && resumeCounter) {
            mCountDownTimer!!.resume()
        }
    }

    override fun onPause() {
        super.onPause()
        inFocus = false
        if (mCountDownTimer != null) {
            mCountDownTimer!!.pause()
            resumeCounter = true
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        mUnifiedNativeAd?.destroy()
        val txtSetAsDefaultLauncher = findViewById<FontTextView>(R.id.txtSetAsDefaultLauncher)

        // Clears the infinite pulse set in animate.
        txtSetAsDefaultLauncher.animation = null
        // Exceptions are printed instead of thrown, so they cannot escape onDestroy.
        try {
            ThaliaAdManagerChild.getInstance().destroyInstance()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun onBackPressed() {
        // With no interstitial shown the app closes now; otherwise interstitialClosed closes it.
        if (!ThaliaAdManagerChild.getInstance().showInterstitial(resources.getInteger(R.integer.Exit), this)) {
            finish()
        }
    }

    override fun onDialogItemClick(id: Int) {
        // Only the dialog's Yes button triggers the HTC-specific dialog; any other id is ignored.
        when (id) {
            R.id.btnDialogUniversalYes -> DefaultLauncherHelper.StartDialogForHtc(this)
            else -> {
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        ThaliaAdManagerChild.getInstance()
            .setTestDevice("YOUR_TEST_DEVICE_ID")
        // Registered before the load calls below, whose results come back through this activity's
        // listener methods.
        ThaliaAdManagerChild.getInstance().setContext(this, this, this)
        ThaliaAdManagerChild.getInstance().setLogOnOff(true)
        ThaliaAdManagerChild.getInstance()
            .loadNativeAd(
                this,
                getString(R.string.admob_native_id)
            )
        // Results of these loads are delivered to interstitialLoaded.
        ThaliaAdManagerChild.getInstance().LoadAllInterstitials()
        handleClicks()
        // Runs last, so the menu is wired before the overlay countdown starts.
        initLoading()

    }

    private fun handleClicks() {
        val txtTheme = findViewById<FontTextView>(R.id.txtTheme)
        txtTheme.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                startActivity(Intent(this@MainActivity, ThemeActivity::class.java))
            }
        })

        val txtWallpaper = findViewById<FontTextView>(R.id.txtWallpaper)
        txtWallpaper.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                startActivity(Intent(this@MainActivity, WallpapersActivity::class.java))
            }
        })

        // Opens the default-launcher dialog with this activity as its click handler, which routes
        // to onDialogItemClick.
        val txtSetAsDefaultLauncher = findViewById<FontTextView>(R.id.txtSetAsDefaultLauncher)
        txtSetAsDefaultLauncher.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                DefaultLauncherHelper.StartDialogDefaultLauncher(
                    this@MainActivity,
                    this@MainActivity
                )
            }
        })

        val txtMoreApps = findViewById<FontTextView>(R.id.txtMoreApps)
        txtMoreApps.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                startActivity(Intent(this@MainActivity, PromoWall::class.java))
            }
        })

        val txtPrivacyPolicy = findViewById<FontTextView>(R.id.txtPrivacyPolicy)
        txtPrivacyPolicy.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                startActivity(Intent(this@MainActivity, PrivacyPolicyActivity::class.java))
            }
        })


        // Only the set-as-default entry pulses.
        animate(txtSetAsDefaultLauncher)
    }


    /**
     * Scales the view between 90% and 120% about its centre, one second each way, reversing
     * forever until onDestroy clears it; the listener callbacks do nothing.
     */
    private fun animate(v: View) {
        val scaleAnim = ScaleAnimation(
            0.9f, 1.2f, 0.9f, 1.2f,
            Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f
        )
        scaleAnim.duration = 1000
        scaleAnim.repeatCount = Animation.INFINITE
        scaleAnim.repeatMode = Animation.REVERSE
        scaleAnim.interpolator = AccelerateInterpolator()
        scaleAnim.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {

            }

            override fun onAnimationEnd(animation: Animation) {

            }

            override fun onAnimationRepeat(animation: Animation) {

            }
        })
        v.animation = scaleAnim
    }

    private fun initLoading() {
        showAppStart = true
        // 4000 ms total with 1000 ms ticks; the start ad may appear from the 3-second mark, and
        // onFinish is the fallback at 4 seconds.
        mCountDownTimer = object : CountDownTimer(4000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // 3 sec is start ad min delay
                val millisPassed = 4000 - millisUntilFinished
                if (millisPassed >= 3000) {
                    minTimePassed = true
                    // The ad loaded before 3 seconds, so it is shown now; if showing fails, the
                    // overlay fades out instead.
                    if (startIsLoaded == 1) {
                        findViewById<AVLoadingIndicatorView>(R.id.avi).hide()
                        // Cleared before showing, so a later interstitialLoaded call will not show
                        // the start ad a second time.
                        showAppStart = false
                        if (!ThaliaAdManagerChild.getInstance().showStartInterstitial(this@MainActivity)) {

                            findViewById<Group>(R.id.groupLoading).animate()
                                .alpha(0f)
                                .setDuration(500)
                                .setListener(object : AnimatorListenerAdapter() {
                                    override fun onAnimationEnd(animation: Animator) {
                                        super.onAnimationEnd(animation)
                                        findViewById<Group>(R.id.groupLoading).visibility = View.GONE
                                    }
                                })
                            // Cancelled only when no ad was shown; when one is shown,
                            // interstitialClosed cancels the timer.
                            mCountDownTimer?.cancel()
                        }
                    } else if (startIsLoaded == 2) {
                        Log.v("TIMER_TEST", "onTick: not loaded > 3 sec")
                        findViewById<Group>(R.id.groupLoading).animate()
                            .alpha(0f)
                            .setDuration(500)
                            .setListener(object : AnimatorListenerAdapter() {
                                override fun onAnimationEnd(animation: Animator) {
                                    super.onAnimationEnd(animation)
                                    findViewById<Group>(R.id.groupLoading).visibility = View.GONE
                                }
                            })
                        mCountDownTimer?.cancel()
                    }

                }
            }

            // Reached when no earlier path cancelled the timer; it tries the start ad once more
            // and otherwise fades out the overlay.
            override fun onFinish() {
                findViewById<AVLoadingIndicatorView>(R.id.avi).hide()
                showAppStart = false

                if (!ThaliaAdManagerChild.getInstance().showStartInterstitial(this@MainActivity)) {

                    findViewById<Group>(R.id.groupLoading).animate()
                        .alpha(0f)
                        .setDuration(500)
                        .setListener(object : AnimatorListenerAdapter() {
                            override fun onAnimationEnd(animation: Animator) {
                                super.onAnimationEnd(animation)
                                findViewById<Group>(R.id.groupLoading).visibility = View.GONE
                            }
                        })

                    mCountDownTimer?.cancel()
                }

            }
        }.start()
    }

    override fun interstitialLoaded(isLoaded: Boolean) {
        Log.v("TIMER_TEST", "interstitialLoaded $isLoaded")
        // After the minimum delay the result is acted on at once rather than left for the timer.
        if (minTimePassed) {
            if (isLoaded && showAppStart) {
                Log.v("TIMER_TEST", "interstitialLoaded 3sec show ad")
                // The loading group stays visible here; interstitialClosed hides it when the ad
                // closes.
                ThaliaAdManagerChild.getInstance().showStartInterstitial(this)
            } else {
                Log.v("TIMER_TEST", "interstitialLoaded 3sec don't show ad")
                showAppStart = false
                findViewById<Group>(R.id.groupLoading).animate()
                    .alpha(0f)
                    .setDuration(500)
                    .setListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            super.onAnimationEnd(animation)
                            findViewById<Group>(R.id.groupLoading).visibility = View.GONE
                        }
                    })
                mCountDownTimer?.cancel()
            }
        } else {
            // interstitial load finished before the minimum delay passed; the timer handles it
            Log.v("TIMER_TEST", "interstitialLoaded < 3sec")
            // Before 3 seconds the result is only recorded, so the ad never appears before the
            // minimum delay.
            startIsLoaded = if (isLoaded) 1 else 2
        }
    }

    override fun interstitialClosed(interstitialType: Int) {
            // The Exit ad closing completes the back press; any other type is treated as the start
            // ad, and the overlay is hidden at once without a fade.
            if (interstitialType == resources.getInteger(R.integer.Exit)) {
                this.finish()
            } else {
                findViewById<AVLoadingIndicatorView>(R.id.avi).hide()
                showAppStart = false
                findViewById<Group>(R.id.groupLoading).visibility = View.GONE
                mCountDownTimer?.cancel()
            }
    }

    override fun nativeLoaded(unifiedNativeAd: UnifiedNativeAd?) {
        // The previous ad is released before it is replaced.
        if (mUnifiedNativeAd != null) {
            mUnifiedNativeAd!!.destroy()
        }
        val adView = layoutInflater
            .inflate(R.layout.native_ad_unified, null) as UnifiedNativeAdView
        mUnifiedNativeAd = unifiedNativeAd
        // A null ad leaves the holder's current content unchanged.
        if (mUnifiedNativeAd != null) {
            populateUnifiedNativeAdView(mUnifiedNativeAd!!, adView)

            // Replaces any earlier ad view, so the holder holds one ad at a time.
            findViewById<RelativeLayout>(R.id.NativeHolder).removeAllViews()
            findViewById<RelativeLayout>(R.id.NativeHolder).addView(adView)
            findViewById<RelativeLayout>(R.id.NativeHolder).visibility = View.VISIBLE
        }
    }

    private fun populateUnifiedNativeAdView(nativeAd: UnifiedNativeAd, adView: UnifiedNativeAdView) {
        // Video ads use the media view and hide the image; other ads show their first image and
        // hide the media view.
        if (nativeAd.videoController.hasVideoContent()) {
            adView.mediaView = adView.findViewById(R.id.mediaView)
            adView.findViewById<ImageView>(R.id.imgMainImage).visibility = View.GONE
        } else {
            adView.imageView = adView.findViewById<View>(R.id.imgMainImage)
            adView.findViewById<MediaView>(R.id.mediaView).visibility = View.GONE
            try {
                // Indexing an empty image list throws; the exception is caught so that the text
                // assets still get bound.
                adView.findViewById<ImageView>(R.id.imgMainImage).setImageDrawable(nativeAd.images[0].drawable)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        adView.headlineView = adView.findViewById<View>(R.id.txtTittle)
        adView.bodyView = adView.findViewById<View>(R.id.txtBody)
        adView.callToActionView = adView.findViewById<View>(R.id.btnCTA)


        (adView.headlineView as TextView).text = nativeAd.headline
        (adView.bodyView as TextView).text = nativeAd.body
        (adView.callToActionView as Button).text = nativeAd.callToAction

        // Assigned after the asset views are registered and filled.
        adView.nativeAd = nativeAd

    }


}
