/*
 * An ImageView the user drags around the screen: a down event records the offset between the
 * view's position and the finger, and each move places the view at finger plus offset, kept inside
 * the real display size cached by setWidthAndHeight.
 */
package com.template.tsua.customApp.helpers

import android.content.Context
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.util.Log
import android.view.MotionEvent
import android.view.WindowManager
import android.widget.ImageView

class MyClockPreview @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ImageView(context, attrs, defStyleAttr) {

    private var delX: Int = 0
    private var delY: Int = 0
    private var widthPixels: Int = 0
    private var heightPixels:Int = 0

    /**
     * Must run before dragging; until then both bounds are 0, so no move passes the checks and the
     * view stays put.
     */
    fun setWidthAndHeight(context: Context){

        val displayMetrics = DisplayMetrics()
        val windowmanager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        windowmanager.defaultDisplay.getRealMetrics(displayMetrics)
        widthPixels = displayMetrics.widthPixels
        heightPixels = displayMetrics.heightPixels
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {

        performClick()

        when (event.action.and(MotionEvent.ACTION_MASK)) {

            MotionEvent.ACTION_DOWN -> {
                // A view at x=100 touched at rawX=150 gives delX=-50; moving to rawX=300 then sets
                // x=250, so the touched point stays under the finger.
                delX = (x - event.rawX).toInt()
                delY = (y - event.rawY).toInt()

                Log.e("TAG", "$x $y")
            }
            MotionEvent.ACTION_UP -> {


            }
            MotionEvent.ACTION_MOVE -> {

                if ((event.rawX + delX < widthPixels - width) && (event.rawX + delX > 0))
                    x = event.rawX + delX
                if ((event.rawY + delY < heightPixels - height) && (event.rawY + delY > 0))
                    y = event.rawY + delY

            }
        }
        invalidate()

        return true

    }

    override fun performClick(): Boolean {
        super.performClick()
        return true
    }

}
