/*
 * Lets the user pick one of three sizes, densities and speeds for a particle wallpaper, storing
 * each choice as a string preference and marking the chosen button with the btn_normal_sel
 * background. onCreate inflates the layout, requests a banner with this activity as its listener,
 * then paints the saved choices through setSelectedImage and wires the buttons through
 * handleClicks. Each tap resets its own group's three backgrounds before highlighting one, so a
 * group shows one selection at a time and the groups never affect each other. Leaving by back may
 * go through an interstitial, whose close callback finishes the activity, while the next image
 * saves the wallpaper type and starts the wallpaper instead.
 */
package com.template.tsua.customApp.ui

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.google.android.gms.ads.AdView
import com.template.tsua.customApp.helpers.Const
import com.template.tsua.customApp.helpers.FontTextView
import com.template.tsua.customApp.helpers.ThaliaAdManagerChild
import com.template.tsua.customApp.helpers.getStringFromSP
import com.template.tsua.customApp.helpers.putIntInSP
import com.template.tsua.customApp.helpers.putStringInSP
import com.template.tsua.customApp.helpers.startWallpaper
import com.template.tsua.launcher3.R

class ParticleSettingsActivity : Activity(), ThaliaAdManagerChild.OnInterstitialClosed,
    ThaliaAdManagerChild.BannerListenerInterface {
    /**
     * Null until onCreate assigns the result of createBanner; every lifecycle method and
     * bannerLoaded checks it first, so a null banner is simply never shown or managed.
     */
    private var bannerAd: AdView? = null
    /**
     * Called when an interstitial started from onBackPressed closes; finishing here completes the
     * back navigation that showInterstitial held back.
     */
    override fun interstitialClosed(type: Int) {
        finish()
    }

    /**
     * Passes the Back integer resource and this activity as the close listener. If
     * showInterstitial returns false the activity finishes at once; if it returns true, finishing
     * waits for interstitialClosed.
     */
    override fun onBackPressed() {
        if (!ThaliaAdManagerChild.getInstance().showInterstitial(resources.getInteger(R.integer.Back), this)) {
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the banner after the activity's own teardown; nothing uses it after this point.
        if (bannerAd != null) bannerAd!!.destroy()
    }

    override fun onResume() {
        super.onResume()
        // The banner resumes only after super.onResume, mirroring onPause, which pauses it before
        // super.onPause.
        if (bannerAd != null) bannerAd!!.resume()
    }

    override fun onPause() {
        if (bannerAd != null) bannerAd!!.pause()
        super.onPause()
    }

    /**
     * Callback from the ad manager registered in onCreate. Clearing the holder first makes a
     * repeated load replace the banner rather than stack a second one, and it also detaches
     * bannerAd if it already sits in the holder, because addView rejects a view that still has a
     * parent. The holder becomes visible only when the load succeeded.
     */
    override fun bannerLoaded(isLoaded: Boolean) {
        if (isLoaded && bannerAd != null) {
            findViewById<RelativeLayout>(R.id.BannerHolder).removeAllViews()
            findViewById<RelativeLayout>(R.id.BannerHolder).addView(bannerAd)
            findViewById<RelativeLayout>(R.id.BannerHolder).visibility = View.VISIBLE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before setSelectedImage and handleClicks, since both look up
        // views by id.
        setContentView(R.layout.activity_particle_settings)
        // Passing this as the listener lets bannerLoaded attach the banner later, once it has
        // loaded.
        bannerAd = ThaliaAdManagerChild.getInstance().createBanner(this, this)
        setSelectedImage()
        handleClicks()
    }

    /**
     * All nine option listeners keep one order: reset the whole group to btn_normal, highlight the
     * tapped view, then store the matching string resource. Resetting after highlighting would
     * wipe out the new highlight.
     */
    private fun handleClicks() {
        findViewById<ImageView>(R.id.imgBack).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // We override BackPress to display the Interstitial
                onBackPressed()
            }
        })
        findViewById<ImageView>(R.id.imgNext).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                handleImgNextClick()
            }
        })
        // Size group writes PARTICLE_SIZE_PREF; note that the large button stores value_size_big,
        // which setSelectedImage reaches through its final else.
        findViewById<FontTextView>(R.id.txtSizeSmall).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                resetImagesSize()
                findViewById<FontTextView>(R.id.txtSizeSmall).setBackgroundResource(R.drawable.btn_normal_sel)
                putStringInSP(this@ParticleSettingsActivity, "PARTICLE_SIZE_PREF", getString(R.string.value_size_small))
            }
        })
        findViewById<FontTextView>(R.id.txtSizeMedium).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                resetImagesSize()
                findViewById<FontTextView>(R.id.txtSizeMedium).setBackgroundResource(R.drawable.btn_normal_sel)
                putStringInSP(this@ParticleSettingsActivity, "PARTICLE_SIZE_PREF", getString(R.string.value_size_medium))
            }
        })
        findViewById<FontTextView>(R.id.txtSizeLarge).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                resetImagesSize()
                findViewById<FontTextView>(R.id.txtSizeLarge).setBackgroundResource(R.drawable.btn_normal_sel)
                putStringInSP(this@ParticleSettingsActivity, "PARTICLE_SIZE_PREF", getString(R.string.value_size_big))
            }
        })
        // Density group writes PARTICLE_DENSITY_PREF with value_density_low, value_density_medium
        // or value_density_high.
        findViewById<FontTextView>(R.id.txtDensityLow).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                resetImagesDensity()
                findViewById<FontTextView>(R.id.txtDensityLow).setBackgroundResource(R.drawable.btn_normal_sel)
                putStringInSP(
                    this@ParticleSettingsActivity,
                    "PARTICLE_DENSITY_PREF",
                    getString(R.string.value_density_low)
                )
            }
        })
        findViewById<FontTextView>(R.id.txtDensityMedium).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                resetImagesDensity()
                findViewById<FontTextView>(R.id.txtDensityMedium).setBackgroundResource(R.drawable.btn_normal_sel)
                putStringInSP(
                    this@ParticleSettingsActivity,
                    "PARTICLE_DENSITY_PREF",
                    getString(R.string.value_density_medium)
                )
            }
        })
        findViewById<FontTextView>(R.id.txtDensityHigh).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                resetImagesDensity()
                findViewById<FontTextView>(R.id.txtDensityHigh).setBackgroundResource(R.drawable.btn_normal_sel)
                putStringInSP(
                    this@ParticleSettingsActivity,
                    "PARTICLE_DENSITY_PREF",
                    getString(R.string.value_density_high)
                )
            }
        })
        // Speed group writes PARTICLE_SPEED_PREF with value_speed_slow, value_speed_medium or
        // value_speed_fast.
        findViewById<FontTextView>(R.id.txtSpeedSlow).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                resetImagesSpeed()
                findViewById<FontTextView>(R.id.txtSpeedSlow).setBackgroundResource(R.drawable.btn_normal_sel)
                putStringInSP(this@ParticleSettingsActivity, "PARTICLE_SPEED_PREF", getString(R.string.value_speed_slow))
            }
        })
        findViewById<FontTextView>(R.id.txtSpeedMedium).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                resetImagesSpeed()
                findViewById<FontTextView>(R.id.txtSpeedMedium).setBackgroundResource(R.drawable.btn_normal_sel)
                putStringInSP(
                    this@ParticleSettingsActivity,
                    "PARTICLE_SPEED_PREF",
                    getString(R.string.value_speed_medium)
                )
            }
        })
        findViewById<FontTextView>(R.id.txtSpeedFast).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                resetImagesSpeed()
                findViewById<FontTextView>(R.id.txtSpeedFast).setBackgroundResource(R.drawable.btn_normal_sel)
                putStringInSP(this@ParticleSettingsActivity, "PARTICLE_SPEED_PREF", getString(R.string.value_speed_fast))
            }
        })
    }

    /**
     * handle next click
     */
    private fun handleImgNextClick() {
        // Records the particle type under WALLPAPER_TYPE_SELECTED_PREF, then starts the wallpaper
        // and closes this screen directly, with no interstitial on this path.
        putIntInSP(this@ParticleSettingsActivity, "WALLPAPER_TYPE_SELECTED_PREF", Const.WALLPAPER_TYPE_PARTICLE)
        startWallpaper(this@ParticleSettingsActivity, this)
        finish()
    }

    /**
     * Clears the highlight from all three size buttons so that the caller can highlight exactly
     * one.
     */
    private fun resetImagesSize() {
        findViewById<FontTextView>(R.id.txtSizeSmall).setBackgroundResource(R.drawable.btn_normal)
        findViewById<FontTextView>(R.id.txtSizeMedium).setBackgroundResource(R.drawable.btn_normal)
        findViewById<FontTextView>(R.id.txtSizeLarge).setBackgroundResource(R.drawable.btn_normal)
    }

    private fun resetImagesDensity() {
        findViewById<FontTextView>(R.id.txtDensityLow).setBackgroundResource(R.drawable.btn_normal)
        findViewById<FontTextView>(R.id.txtDensityMedium).setBackgroundResource(R.drawable.btn_normal)
        findViewById<FontTextView>(R.id.txtDensityHigh).setBackgroundResource(R.drawable.btn_normal)
    }

    private fun resetImagesSpeed() {
        findViewById<FontTextView>(R.id.txtSpeedSlow).setBackgroundResource(R.drawable.btn_normal)
        findViewById<FontTextView>(R.id.txtSpeedMedium).setBackgroundResource(R.drawable.btn_normal)
        findViewById<FontTextView>(R.id.txtSpeedFast).setBackgroundResource(R.drawable.btn_normal)
    }

    /**
     * Highlights one button per group from the stored strings, and each read passes a different
     * default. With nothing stored, the first read returns the small, low or slow value itself, so
     * that button wins. A stored medium value fails the first test and matches the second. Any
     * other stored string, including one the code does not know, falls through to large, high or
     * fast.
     */
    private fun setSelectedImage() {
        //set size
        if (getStringFromSP(this@ParticleSettingsActivity, "PARTICLE_SIZE_PREF", getString(R.string.value_size_small))
            == getString(R.string.value_size_small)
        ) {
            findViewById<FontTextView>(R.id.txtSizeSmall).setBackgroundResource(R.drawable.btn_normal_sel)
        } else if (getStringFromSP(this@ParticleSettingsActivity, "PARTICLE_SIZE_PREF", getString(R.string.value_size_medium))
            == getString(R.string.value_size_medium)
        ) {
            findViewById<FontTextView>(R.id.txtSizeMedium).setBackgroundResource(R.drawable.btn_normal_sel)
        } else {
            // Reached for value_size_big and also for any stored value that is neither small nor
            // medium.
            findViewById<FontTextView>(R.id.txtSizeLarge).setBackgroundResource(R.drawable.btn_normal_sel)
        }
        //set Density
        if (getStringFromSP(this@ParticleSettingsActivity, "PARTICLE_DENSITY_PREF", getString(R.string.value_density_low))
            == getString(R.string.value_density_low)
        ) {
            findViewById<FontTextView>(R.id.txtDensityLow).setBackgroundResource(R.drawable.btn_normal_sel)
        } else if (getStringFromSP(this@ParticleSettingsActivity, "PARTICLE_DENSITY_PREF", getString(R.string.value_density_medium))
            == getString(R.string.value_density_medium)
        ) {
            findViewById<FontTextView>(R.id.txtDensityMedium).setBackgroundResource(R.drawable.btn_normal_sel)
        } else {
            findViewById<FontTextView>(R.id.txtDensityHigh).setBackgroundResource(R.drawable.btn_normal_sel)
        }
        //set speed
        if (getStringFromSP(this@ParticleSettingsActivity, "PARTICLE_SPEED_PREF", getString(R.string.value_speed_slow))
            == getString(R.string.value_speed_slow)
        ) {
            findViewById<FontTextView>(R.id.txtSpeedSlow).setBackgroundResource(R.drawable.btn_normal_sel)
        } else if (getStringFromSP(this@ParticleSettingsActivity, "PARTICLE_SPEED_PREF", getString(R.string.value_speed_medium))
            == getString(R.string.value_speed_medium)
        ) {
            findViewById<FontTextView>(R.id.txtSpeedMedium).setBackgroundResource(R.drawable.btn_normal_sel)
        } else {
            findViewById<FontTextView>(R.id.txtSpeedFast).setBackgroundResource(R.drawable.btn_normal_sel)
        }
    }
}
