/*
 * Shows a theme's clock face over its wallpaper, both scaled so the wallpaper covers the real
 * screen, and places the clock at a position kept in shared preferences. onCreate measures the
 * full display first, because setBitmaps, the reset button and checkDimensions all read those
 * metrics. The Next button saves the clock position and the clock wallpaper type, then opens the
 * system live wallpaper screen for MyWallpaper. Pressing back compares the saved position with
 * where the preview now sits and asks before leaving if they differ. The banner ad follows the
 * activity's resume, pause and destroy calls.
 */
package com.template.tsua.customApp.ui

import android.app.Activity
import android.app.WallpaperManager
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.widget.RelativeLayout
import android.widget.Toast
import com.google.android.gms.ads.AdView
import com.template.tsua.customApp.dialogs.UniversalDialog
import com.template.tsua.customApp.helpers.Const
import com.template.tsua.customApp.helpers.ThaliaAdManagerChild
import com.template.tsua.customApp.helpers.getIntFromSP
import com.template.tsua.customApp.helpers.putIntInSP
import com.template.tsua.customApp.interfaces.OnDialogClickInterface
import com.template.tsua.launcher3.R
import kotlinx.android.synthetic.main.activity_clock_position.*
import kotlin.math.max

class ClockPositionActivity : Activity(), OnDialogClickInterface, ThaliaAdManagerChild.BannerListenerInterface,
    ThaliaAdManagerChild.OnInterstitialClosed {
    private var bannerAd: AdView? = null
    /**
     * Runs when the interstitial started from onDialogItemClick closes, so the activity closes
     * after the ad rather than under it.
     */
    override fun interstitialClosed(type: Int) {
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
        // The banner is paused before the activity itself pauses.
        bannerAd?.pause()
        super.onPause()
    }

    /**
     * Clearing the holder first keeps a single banner in it if this callback fires more than once.
     */
    override fun bannerLoaded(isLoaded: Boolean) {
        if (isLoaded) {
            bannerAd?.let {
                BannerHolder.removeAllViews()
                BannerHolder.addView(it)
                BannerHolder.visibility = View.VISIBLE
            }
        }
    }


    /**
     * Real screen size in pixels. It is lateinit, so it must be filled in onCreate before
     * setBitmaps or the click handlers use it.
     */
    private lateinit var displayMetrics: DisplayMetrics
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_clock_position)
        displayMetrics = DisplayMetrics()
        val display = windowManager.defaultDisplay
        // getRealMetrics reports the full physical display, including areas taken by system bars,
        // so the wallpaper is cropped to the whole screen.
        display.getRealMetrics(displayMetrics)
        imgClockPreview.setWidthAndHeight(this)
        bannerAd =
            ThaliaAdManagerChild.getInstance().createBanner(this, this)
        setBitmaps()
        handleClicks()
    }

    private fun handleClicks() {
        imgBack.setOnClickListener { onBackPressed() }
        imgNext.setOnClickListener { handleImgNextClick() }
        txtResetPosition.setOnClickListener {
            // Centers the preview using its current size, e.g. screen width 1080 and view width
            // 400 give x = 540 - 200 = 340 (integer division).
            imgClockPreview.x = (displayMetrics.widthPixels / 2 - imgClockPreview.width / 2).toFloat()
            imgClockPreview.y = (displayMetrics.heightPixels / 2 - imgClockPreview.height / 2).toFloat()
        }
    }

    private fun handleImgNextClick() {
        // Coordinates are cut to whole pixels. setBitmaps later uses these same values as margins,
        // and onBackPressed compares against them.
        putIntInSP(this, "POSITION_X_PREF", imgClockPreview.x.toInt())
        putIntInSP(this, "POSITION_Y_PREF", imgClockPreview.y.toInt())
        putIntInSP(this, "WALLPAPER_TYPE_SELECTED_PREF", Const.WALLPAPER_TYPE_CLOCK)
        var intent: Intent
        try {
            // First asks the system to preview MyWallpaper directly. If nothing handles that, it
            // falls back to the general live wallpaper chooser, and if that is also missing it
            // shows a toast. finish() runs in all three cases.
            intent = Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER)
            intent.putExtra(
                WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                ComponentName(this, MyWallpaper::class.java)
            )
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            try {
                intent = Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER)
                startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                Toast.makeText(this, "Can't start wallpaper!", Toast.LENGTH_SHORT).show()
            }

        }

        finish()
    }

    private fun setBitmaps() {
        try {
            // The theme number picks three drawables by name suffix: wallpaper, ticks and hands.
            // Failures while decoding or scaling end in the catch blocks below, which close the
            // activity.
            val theme = getIntFromSP(this, "SELECTED_THEME_PREF", 0)
            var bmpBackground = BitmapFactory.decodeResource(
                resources,
                resources.getIdentifier("wallpaper_$theme", "drawable", packageName)
            )

            val bmpClock = BitmapFactory.decodeResource(
                resources,
                resources.getIdentifier("ticks_$theme", "drawable", packageName)
            )
            val bmpHands = BitmapFactory.decodeResource(
                resources,
                resources.getIdentifier("hands_$theme", "drawable", packageName)
            )

            val bmpBackgroundWidth = bmpBackground.width
            val bmpBackgroundHeight = bmpBackground.height
            val screenWidth = displayMetrics.widthPixels
            val screenHeight = displayMetrics.heightPixels

            var scaleFactor = checkDimensions(bmpBackgroundWidth, bmpBackgroundHeight, screenWidth, screenHeight)

            var newBmpBackground: Bitmap?
            var newBmpClock = bmpClock
            var newBmpHands: Bitmap? = bmpHands

            if (scaleFactor != -1f) {
                // Scales the wallpaper, then crops its center to exactly the screen size. For
                // example, a 1000x2000 image on a 1080x2340 screen gets factor max(1.08, 1.17) =
                // 1.17. That gives 1170x2340, cropped from x = (1170-1080)/2 = 45, y = 0.
                newBmpBackground = Bitmap.createScaledBitmap(
                    bmpBackground,
                    (bmpBackground.width * scaleFactor).toInt(),
                    (bmpBackground.height * scaleFactor).toInt(),
                    true
                )

                newBmpBackground = Bitmap.createBitmap(
                    newBmpBackground,
                    (newBmpBackground.width - displayMetrics.widthPixels) / 2,
                    (newBmpBackground.height - displayMetrics.heightPixels) / 2,
                    displayMetrics.widthPixels,
                    displayMetrics.heightPixels
                )

                // Ticks and hands use the same factor as the wallpaper, so the clock keeps its
                // size relative to the background.
                newBmpClock = Bitmap.createScaledBitmap(
                    bmpClock,
                    (bmpClock.width * scaleFactor).toInt(),
                    (bmpClock.height * scaleFactor).toInt(),
                    true
                )

                newBmpHands = Bitmap.createScaledBitmap(
                    bmpHands,
                    (bmpHands.width * scaleFactor).toInt(),
                    (bmpHands.height * scaleFactor).toInt(),
                    true
                )
                bmpBackground = newBmpBackground
            }

            background.background = BitmapDrawable(resources, bmpBackground)
            // The composite is sized to the hands bitmap. Ticks are drawn first and hands on top,
            // both at the origin.
            val bmpClockAndHands = Bitmap.createBitmap(newBmpHands!!.width, newBmpHands.height, Bitmap.Config.ARGB_8888)
            val mCanvas = Canvas(bmpClockAndHands)
            mCanvas.drawBitmap(newBmpClock, Matrix(), null)
            mCanvas.drawBitmap(newBmpHands, Matrix(), null)
            imgClockPreview.setImageBitmap(bmpClockAndHands)
            var savedPositionX = getIntFromSP(this, "POSITION_X_PREF", -1)
            var savedPositionY = getIntFromSP(this, "POSITION_Y_PREF", -1)
            // -1 means no position has been saved yet. The clock is centered and that position is
            // stored, so an untouched preview matches on back press.
            if (savedPositionX == -1 || savedPositionY == -1) {
                savedPositionX = displayMetrics.widthPixels / 2 - bmpClockAndHands.width / 2
                savedPositionY = displayMetrics.heightPixels / 2 - bmpClockAndHands.height / 2
                putIntInSP(this, "POSITION_X_PREF", savedPositionX)
                putIntInSP(this, "POSITION_Y_PREF", savedPositionY)
            }
            val params = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT
            )
            // The position is applied as margins inside a RelativeLayout, and the view's x and y
            // are later read back from that placement.
            params.leftMargin = savedPositionX
            params.topMargin = savedPositionY
            imgClockPreview.layoutParams = params
            // The composite holds its own pixels, so the ticks and hands sources are released once
            // they have been drawn.
            newBmpClock?.recycle()
            newBmpHands?.recycle()

        } catch (e: Exception) {
            e.printStackTrace()
            Toast.makeText(this, "Error loading wallpaper", Toast.LENGTH_SHORT).show()
            this.finish()
        } catch (e: OutOfMemoryError) {
            e.printStackTrace()
            Toast.makeText(this, "Error loading wallpaper", Toast.LENGTH_SHORT).show()
            this.finish()
        }

    }

    /**
     * Returns the factor that makes the bitmap cover the screen in both directions. When both
     * sides are larger or both are smaller, the larger ratio wins. When only the width is larger,
     * the height ratio is used: 1200x2000 on a 1080x2340 screen gives 2340/2000 = 1.17, and the
     * width becomes 1404, which is at least 1080. The height-only case mirrors this using the
     * width ratio.
     */
    private fun checkDimensions(bmpWidth: Int, bmpHeight: Int, screenWidth: Int, screenHeight: Int): Float {
        // parameters greater than or equal to screen size
        if (bmpWidth >= screenWidth && bmpHeight >= screenHeight) {
            return max(screenWidth.toFloat() / bmpWidth, screenHeight.toFloat() / bmpHeight)
        }
        // parameters smaller than or equal to screen size
        else if (bmpWidth <= screenWidth && bmpHeight <= screenHeight) {
            return max(screenWidth.toFloat() / bmpWidth, screenHeight.toFloat() / bmpHeight)
        }
        // parameter width greater and parameter height smaller than screen size
        else if (bmpWidth > screenWidth && bmpHeight <= screenHeight) {
            return screenHeight.toFloat() / bmpHeight
        }
        // parameter height greater and parameter width smaller than screen size
        else if (bmpHeight > screenHeight && bmpWidth <= screenWidth) {
            return screenWidth.toFloat() / bmpWidth
        }
        return 1f
    }

    /**
     * Only the dialog's Yes button leaves. If no interstitial is shown for the Back placement, the
     * activity finishes at once; otherwise interstitialClosed finishes it.
     */
    override fun onDialogItemClick(id: Int) {
        if (id == R.id.btnDialogUniversalYes) {
            if (!ThaliaAdManagerChild.getInstance().showInterstitial(resources.getInteger(R.integer.Back), this)) {
                finish()
            }
        }
    }

    override fun onBackPressed() {
        // Leaves at once only when the stored coordinates equal the preview's current whole-pixel
        // position; any other position opens the confirm dialog.
        if (getIntFromSP(this, "POSITION_X_PREF", -1) == imgClockPreview.x.toInt() &&
            getIntFromSP(this, "POSITION_Y_PREF", -1) == imgClockPreview.y.toInt()
        ) {
            finish()
        } else {
            UniversalDialog(this, this, getString(R.string.exit_without_saving_position)).show()
        }

    }

    /**
     * Finishes the activity whenever it receives a broadcast, whatever the intent carries.
     */
    private val mMessageReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            Log.e("BROADCAST", "FINISH RECEIVED: WallpapersActivity")
            finish()
        }
    }
}
