/*
 * Top-level helpers: a log shortcut, a percent-to-color-range converter, ImageView bitmap
 * recycling, a launcher for the live wallpaper picker, and typed SharedPreferences reads and
 * writes that all share one private file named after the package, so every activity of the app
 * sees the same values.
 */
package com.template.tsua.customApp.helpers

import android.app.Activity
import android.app.WallpaperManager
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.util.Log
import android.widget.ImageView
import android.widget.Toast

import com.template.tsua.customApp.ui.MyWallpaper
import com.template.tsua.launcher3.R

/**
 * Logs at error level under the fixed tag MyTag.
 */
fun String.printLine() {
    Log.e("MyTag", this)
}

/**
 * Function will convert %age to 0..255 color range
 */

fun calculateRange(oldValue: Int): Int {
    // Multiplying first keeps integer precision: 50 gives 12750 / 100 = 127, 100 gives 255, and
    // inputs outside 0..100 land outside 0..255.
    return oldValue * 255 / 100
}

/**
 * Function to set Bitmap into ImageView and recycle previous one
 * to release RAM so avoid memory leak
 */

fun ImageView.setBitmapAndRecycle(bitmap: Bitmap) {

    val mDrawable = drawable

    if (mDrawable != null) {
        if (mDrawable is BitmapDrawable) {
            mDrawable.bitmap.recycle()
        }
        // Detaching the callback stops the old drawable from referring back to this view; the new
        // bitmap is set only after the old one is released.
        mDrawable.callback = null
        System.gc()

    }

    setImageBitmap(bitmap)


}

/**
 *Function to recycle old bitmap to release RAM
 */

fun ImageView.recycleBitmap() {

    val mDrawable = drawable

    if (mDrawable != null) {
        if (mDrawable is BitmapDrawable) {
            mDrawable.bitmap.recycle()
        }
        mDrawable.callback = null
        System.gc()

    }

}

/**
 * Function will open live wallpaper settings page
 */

fun Activity.startWallpaper(context: Context) {
    try {
        // Asks the system to show MyWallpaper itself, named by its component, rather than the
        // general list of live wallpapers.
        startActivity(
            Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER)
                .putExtra(
                    WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                    ComponentName(context, MyWallpaper::class.java)
                )
        )


    } catch (e: ActivityNotFoundException) {
        // Falls back to the generic live wallpaper chooser when no activity handles the direct
        // request, and to a short toast if that fails too.
        try {
            startActivity(Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER))
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(context, getString(R.string.cant_start_wallpaper), Toast.LENGTH_SHORT)
                .show()
        }
    }
}



// Functions for shared preferences get,set string,boolean and int

fun Activity.getStringFromSP(key: String, default: String) =
    getSharedPreferences(packageName, Context.MODE_PRIVATE)
        .getString(key, default)

fun Activity.getBooleanFromSP(key: String, defaultValue: Boolean): Boolean {
    return getSharedPreferences(packageName, Context.MODE_PRIVATE)
        .getBoolean(key, defaultValue)

}

fun Activity.getIntFromSP(key: String, defaultValue: Int): Int {
    return getSharedPreferences(packageName, Context.MODE_PRIVATE)
        .getInt(key, defaultValue)

}


/**
 * Writes use apply(), which updates the in-memory values at once and saves to disk in the
 * background, so a read right after sees the new value.
 */
fun Activity.putStringInSP(key: String, value: String) {
    getSharedPreferences(packageName, Context.MODE_PRIVATE).edit()
        .putString(key, value).apply()
}

fun Activity.putBooleanInSP(key: String, value: Boolean) {
    getSharedPreferences(packageName, Context.MODE_PRIVATE).edit()
        .putBoolean(key, value).apply()
}

fun Activity.putIntInSP(key: String, value: Int) {
    getSharedPreferences(packageName, Context.MODE_PRIVATE).edit()
        .putInt(key, value).apply()
}

// Activity-first forms of the helpers, for callers that pass the activity as the first argument

@JvmName("startWallpaperOf")
fun startWallpaper(activity: Activity, context: Context) = activity.startWallpaper(context)

/**
 * Kotlin compiles the extensions to static methods taking the Activity first, so these same-shaped
 * wrappers need distinct JVM names to avoid a signature clash.
 */
@JvmName("getStringFromSPOf")
fun getStringFromSP(activity: Activity, key: String, default: String) = activity.getStringFromSP(key, default)

@JvmName("getIntFromSPOf")
fun getIntFromSP(activity: Activity, key: String, defaultValue: Int) = activity.getIntFromSP(key, defaultValue)

@JvmName("putStringInSPOf")
fun putStringInSP(activity: Activity, key: String, value: String) = activity.putStringInSP(key, value)

@JvmName("putIntInSPOf")
fun putIntInSP(activity: Activity, key: String, value: Int) = activity.putIntInSP(key, value)
