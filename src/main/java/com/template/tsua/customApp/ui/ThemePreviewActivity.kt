/*
 * Shows a preview image and title for one theme number taken from the launching intent, and lets
 * the user store it as the selected theme. The number picks resources by name, so theme 3 reads
 * string theme_name_3 and drawable theme_3. Applying the theme writes shared preferences, and
 * before Oreo it also resets the wallpaper preferences. It then sends a local CHANGE_THEME
 * broadcast and leaves through the same back path as the back button. A banner from
 * ThaliaAdManagerChild is created in onCreate, placed when its listener reports a load, and
 * paused, resumed and destroyed with the activity.
 */
package com.template.tsua.customApp.ui

import android.app.Activity
import android.app.WallpaperManager
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.google.android.gms.ads.AdView
import com.template.tsua.customApp.helpers.Const
import com.template.tsua.customApp.helpers.FontTextView
import com.template.tsua.customApp.helpers.ThaliaAdManagerChild
import com.template.tsua.customApp.helpers.putIntInSP
import com.template.tsua.customApp.helpers.putStringInSP
import com.template.tsua.launcher3.R
import com.template.tsua.launcher3.Utilities

class ThemePreviewActivity() : Activity(), ThaliaAdManagerChild.OnInterstitialClosed, ThaliaAdManagerChild.BannerListenerInterface {
    /**
     * Theme number read from the intent, kept so applyNewTheme can store it.
     */
    private var position = 0
    /**
     * Cleared on the first apply tap and never set back, so repeat taps while an interstitial is
     * still open do nothing.
     */
    private var clickEnabled = true
    private var bannerAd:AdView? = null
    /**
     * Called after an interstitial closes, and finishes the activity that onBackPressed kept open.
     */
    override fun interstitialClosed(type: Int) {
        finish()
    }

    override fun onBackPressed() {
        // When showInterstitial returns false the activity finishes at once; otherwise it stays
        // open until interstitialClosed runs.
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
    }

    override fun onPause() {
        bannerAd?.pause()
        super.onPause()
    }

    override fun bannerLoaded(isLoaded: Boolean) {
        if(isLoaded){
            if(bannerAd!=null){
                // Clearing the holder first keeps the same banner view from being added twice if a
                // load is reported again.
                findViewById<RelativeLayout>(R.id.BannerHolder).removeAllViews()
                findViewById<RelativeLayout>(R.id.BannerHolder).addView(bannerAd)
                findViewById<RelativeLayout>(R.id.BannerHolder).visibility = View.VISIBLE
            }
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_theme_preview)
        bannerAd = ThaliaAdManagerChild.getInstance().createBanner(this,this)

        if (intent != null) {
            // A missing extra falls back to theme 0.
            val theme: Int = intent.getIntExtra("SELECTED_THEME_INTENT", 0)
            position = theme
            // getIdentifier returns 0 when no resource has that name, and getString then throws,
            // so every theme number needs a matching theme_name_ string.
            findViewById<FontTextView>(R.id.txtTittle).setText(
                getString(
                    resources.getIdentifier(
                        "theme_name_" + theme,
                        "string",
                        this.packageName
                    )
                )
            )
            findViewById<ImageView>(R.id.imgThemePreview).setImageResource(
                    resources.getIdentifier(
                            "theme_" + theme,
                            "drawable",
                            this.packageName
                    )
            )
        } else {
            Toast.makeText(this, "Error loading preview!", Toast.LENGTH_SHORT).show()
            // finish does not return from onCreate, so the click listeners below are still
            // attached.
            finish()
        }
        findViewById<ImageView>(R.id.imgBack).setOnClickListener{
            onBackPressed()
        }
        findViewById<FontTextView>(R.id.txtApplyTheme).setOnClickListener {
            applyNewTheme()
        }

    }

    private fun applyNewTheme() {
        if (clickEnabled){
            clickEnabled = false
            this.putIntInSP("SELECTED_THEME_PREF", position)
            // On Oreo and newer only the theme preference and the broadcast below are written.
            if (!Utilities.ATLEAST_OREO) {
                //Restore default settings while changing theme
                try {
                    val wallpaperManager = WallpaperManager.getInstance(this)
                    wallpaperManager.setBitmap(null)
                }catch (ex:Exception){
                    // A failure here is only printed; the preference resets below still run.
                    ex.printStackTrace()
                }
                putIntInSP("WALLPAPER_TYPE_SELECTED_PREF", Const.WALLPAPER_TYPE_STATIC)
                putIntInSP("POSITION_X_PREF", -1)
                putIntInSP("POSITION_Y_PREF", -1)
                putStringInSP(
                    "PARTICLE_SIZE_PREF",
                    getString(R.string.value_size_small)
                )
                putStringInSP(
                    "PARTICLE_DENSITY_PREF",
                    getString(R.string.value_density_low)
                )
                putStringInSP(
                    "PARTICLE_SPEED_PREF",
                    getString(R.string.value_speed_slow)
                )
            }
            // Sent after the theme preference is written, so any CHANGE_THEME receiver can already
            // read the new value.
            LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("CHANGE_THEME"))
            // Leaving through onBackPressed lets an interstitial show before the activity
            // finishes.
            onBackPressed()
        }
    }
}
