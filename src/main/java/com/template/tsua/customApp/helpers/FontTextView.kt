/*
 * A TextView that, when constructed, sets its typeface to a font loaded from the app's assets at
 * the path given by a string resource.
 */
package com.template.tsua.customApp.helpers

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.widget.TextView

import com.template.tsua.launcher3.R

class FontTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    TextView(context, attrs, defStyleAttr) {

    init {
        typeface = Typeface.createFromAsset(context.assets, context.getString(R.string.interface_font))
    }
}
