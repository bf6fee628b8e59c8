/*
 * Shows a menu of three wallpaper kinds (clock, particle and static) and marks which one is stored
 * in shared preferences. Clock and particle taps open their own settings activities, while the
 * static tap writes the static type itself and then calls startWallpaper. The marks are redrawn in
 * every onResume, so the thumbnails reflect the stored type each time the user comes back from one
 * of those screens. Back navigation and the banner work as in the theme preview: an interstitial
 * may delay finishing, and the banner is placed once loaded and tied to the activity lifecycle.
 */
package com.template.tsua.customApp.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import com.google.android.gms.ads.AdView
import com.template.tsua.customApp.helpers.Const
import com.template.tsua.customApp.helpers.FontTextView
import com.template.tsua.customApp.helpers.ThaliaAdManagerChild
import com.template.tsua.customApp.helpers.getIntFromSP
import com.template.tsua.customApp.helpers.putIntInSP
import com.template.tsua.customApp.helpers.startWallpaper
import com.template.tsua.launcher3.R

class WallpapersActivity: Activity(), ThaliaAdManagerChild.BannerListenerInterface, ThaliaAdManagerChild.OnInterstitialClosed {
    private var bannerAd:AdView? = null

    /**
     * Finishes once the interstitial shown from onBackPressed has closed.
     */
    override fun interstitialClosed(type: Int) {
        finish()
    }

    override fun onBackPressed() {
        // A false result means no interstitial was shown, so the activity finishes directly.
        if (!ThaliaAdManagerChild.getInstance().showInterstitial(resources.getInteger(R.integer.Back),this))
            finish()
    }
    override fun onDestroy() {
        super.onDestroy()
        bannerAd?.destroy()
    }

    override fun onResume() {
        super.onResume()
        bannerAd?.resume()
        // Runs on every resume, not only the first, so a type stored while another screen was in
        // front is shown on return.
        setSelectedWallpaperType()
    }

    override fun onPause() {
        bannerAd?.pause()
        super.onPause()
    }

    override fun bannerLoaded(isLoaded: Boolean) {
        if(isLoaded){
            if(bannerAd!=null){
                // Emptying the holder before adding keeps the banner from being attached twice.
                findViewById<RelativeLayout>(R.id.BannerHolder).removeAllViews()
                findViewById<RelativeLayout>(R.id.BannerHolder).addView(bannerAd)
                findViewById<RelativeLayout>(R.id.BannerHolder).visibility = View.VISIBLE
            }
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wallpapers)
        bannerAd = ThaliaAdManagerChild.getInstance().createBanner(this,this)
        // The clock and particle options only open their screens; no wallpaper type is written
        // here.
        findViewById<FontTextView>(R.id.txtClockWallpaper).setOnClickListener(View.OnClickListener {
            startActivity(
                    Intent(
                            this@WallpapersActivity,
                            ClockPositionActivity::class.java
                    )
            )
        })
        findViewById<FontTextView>(R.id.txtParticleWallpaper).setOnClickListener(View.OnClickListener {
            startActivity(
                    Intent(
                            this@WallpapersActivity,
                            ParticleSettingsActivity::class.java
                    )
            )
        })
        findViewById<FontTextView>(R.id.txtStaticWallpaper).setOnClickListener(View.OnClickListener {
            openStaticWallpaper()
        })
        findViewById<ImageView>(R.id.imgBack).setOnClickListener{
            onBackPressed()
        }

    }

    /**
     * The type is stored before startWallpaper is called, and this activity is passed as both of
     * its arguments.
     */
    private fun openStaticWallpaper() {

        //set wallpaper type as static
        putIntInSP("WALLPAPER_TYPE_SELECTED_PREF", Const.WALLPAPER_TYPE_STATIC)

        //Starts wallpaper selection activity
        startWallpaper(this, this)
    }

    private fun setSelectedWallpaperType() {
        // Defaults to static when nothing is stored yet.
        val type: Int = getIntFromSP(
                "WALLPAPER_TYPE_SELECTED_PREF",
                Const.WALLPAPER_TYPE_STATIC
        )
        // At most one thumbnail gets thumb_selected: for a stored clock type, clock is selected
        // and particle and static are not. A value matching none of the three constants leaves
        // every thumbnail as it was, because the when has no else branch.
        when (type) {
            Const.WALLPAPER_TYPE_CLOCK -> {
                findViewById<ImageView>(R.id.imgClockWallpaperSelect).setImageResource(R.drawable.thumb_selected)
                findViewById<ImageView>(R.id.imgParticleWallpaperSelect).setImageResource(R.drawable.thumb_not_selected)
                findViewById<ImageView>(R.id.imgStaticWallpaperSelect).setImageResource(R.drawable.thumb_not_selected)
            }
            Const.WALLPAPER_TYPE_PARTICLE -> {
                findViewById<ImageView>(R.id.imgClockWallpaperSelect).setImageResource(R.drawable.thumb_not_selected)
                findViewById<ImageView>(R.id.imgParticleWallpaperSelect).setImageResource(R.drawable.thumb_selected)
                findViewById<ImageView>(R.id.imgStaticWallpaperSelect).setImageResource(R.drawable.thumb_not_selected)
            }
            Const.WALLPAPER_TYPE_STATIC -> {
                findViewById<ImageView>(R.id.imgClockWallpaperSelect).setImageResource(R.drawable.thumb_not_selected)
                findViewById<ImageView>(R.id.imgParticleWallpaperSelect).setImageResource(R.drawable.thumb_not_selected)
                findViewById<ImageView>(R.id.imgStaticWallpaperSelect).setImageResource(R.drawable.thumb_selected)
            }
        }

    }
}
