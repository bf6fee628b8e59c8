/*
 * Shows the themes from ThemesAdapter in a two-column grid in which ad items take a whole row, and
 * opens ThemePreviewActivity for a tapped theme. The selected theme index is read from
 * SELECTED_THEME_PREF, default 0, in onCreate to build the adapter and to pick the scroll
 * edge-effect colour. It is read again in onResume, so the grid reflects a change made while
 * another screen was on top. Back, from the key or the back image, may show an interstitial first,
 * and its close callback finishes the activity.
 */
package com.template.tsua.customApp.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.EdgeEffect
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.template.tsua.customApp.adapters.ThemesAdapter
import com.template.tsua.customApp.helpers.ThaliaAdManagerChild
import com.template.tsua.customApp.helpers.getIntFromSP
import com.template.tsua.customApp.interfaces.IThemeAdapter
import com.template.tsua.launcher3.R

class ThemeActivity : Activity(), IThemeAdapter, ThaliaAdManagerChild.OnInterstitialClosed {
    /**
     * Set in onCreate; onResume and the span lookup both guard against null.
     */
    private var themeAdapter: ThemesAdapter? = null
    override fun interstitialClosed(type: Int) {
        finish()
    }

    /**
     * Finishes at once when showInterstitial returns false; otherwise interstitialClosed finishes
     * after the ad closes.
     */
    override fun onBackPressed() {
        if (!ThaliaAdManagerChild.getInstance().showInterstitial(resources.getInteger(R.integer.Back), this)) {
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        if (themeAdapter != null) {
            // Refreshes the highlighted item from the stored preference, and notifyDataSetChanged
            // then rebinds every row.
            themeAdapter!!.currentSelected = getIntFromSP(this@ThemeActivity, "SELECTED_THEME_PREF", 0)
            themeAdapter!!.notifyDataSetChanged()
        }
    }

    /**
     * Only opens the preview, passing the tapped adapter position as SELECTED_THEME_INTENT; this
     * method does not store the selection itself.
     */
    override fun onThemeAdapterItemClicked(position: Int) {
        Log.e("THALIA_LAUNCHER", "Selected theme : $position")
        startActivity(
            Intent(this@ThemeActivity, ThemePreviewActivity::class.java).putExtra(
                "SELECTED_THEME_INTENT",
                position
            )
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_theme)

        // Starts loading interstitials here so that one can be ready by the time the user backs
        // out.
        ThaliaAdManagerChild.getInstance().LoadAllInterstitials()

        val selectedTheme = getIntFromSP(this@ThemeActivity, "SELECTED_THEME_PREF", 0)
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerTheme)
        themeAdapter = ThemesAdapter(this@ThemeActivity, this@ThemeActivity, selectedTheme)
        recyclerView.adapter = themeAdapter
        // Two columns; the lookup below gives ad rows both of them.
        val layoutManager: GridLayoutManager = GridLayoutManager(this@ThemeActivity, 2)
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                val viewType = if (themeAdapter != null) themeAdapter!!.getItemViewType(position)
                    else null
                // The ad's view type spans both columns. The theme type, any other type, or a
                // missing adapter takes one column, so an ad fills a whole row of 2.
                return if (viewType == null || viewType != ThemesAdapter.VIEW_TYPE_THEME) {
                    if (viewType != null && viewType == ThemesAdapter.VIEW_TYPE_AD) {
                        2
                    } else 1
                } else 1
            }
        }
        recyclerView.layoutManager = layoutManager

        // edge effect color is looked up per theme in the color resources
        recyclerView.edgeEffectFactory = object : RecyclerView.EdgeEffectFactory() {
            // Builds a colour name from the theme number captured in onCreate, for example theme 3
            // gives edge_effect_color_3. If no such colour exists, getIdentifier returns 0 and
            // ContextCompat.getColor throws Resources.NotFoundException.
            override fun createEdgeEffect(view: RecyclerView, direction: Int): EdgeEffect {
                return EdgeEffect(view.context).apply {
                    setColor(ContextCompat.getColor(
                        view.context, view.context.resources.getIdentifier(
                            "edge_effect_color_$selectedTheme",
                            "color",
                            view.context.packageName
                        )))
                }
            }
        }

        findViewById<ImageView>(R.id.imgBack).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // We override BackPress to display the Interstitial
                onBackPressed()
            }
        })
    }
}
