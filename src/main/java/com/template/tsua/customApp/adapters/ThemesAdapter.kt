/*
 * Shows the list of themes in a RecyclerView and can insert one native ad at a fixed position once
 * the shared ad manager delivers it. Construction asks the ad manager singleton to load a native
 * ad, with this adapter as the listener. nativeLoaded stores the ad and refreshes the whole list.
 * While an ad is held, getItemCount grows by one and position NATIVE_POSITION becomes the ad row.
 * Theme rows after it are shifted back by one, both when binding and in the click listener, so
 * callers only ever see theme indexes.
 */
package com.template.tsua.customApp.adapters

import android.content.Context
import android.graphics.BitmapFactory
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.signature.ObjectKey
import com.google.android.gms.ads.VideoController
import com.google.android.gms.ads.formats.MediaView
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.template.tsua.customApp.helpers.FontTextView
import com.template.tsua.customApp.helpers.ThaliaAdManagerChild
import com.template.tsua.customApp.interfaces.IThemeAdapter
import com.template.tsua.launcher3.R

/**
 * currentSelected is a theme index, with the ad row not counted, and marks which row shows the
 * check image; since it is a public var, changing it only takes effect on the next bind.
 */
class ThemesAdapter(private val context: Context, private val iThemeAdapter: IThemeAdapter, var currentSelected: Int) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), ThaliaAdManagerChild.NativeListenerInterface {
    /**
     * A null value means there is no ad row, and item count, view types and position shifting all
     * follow from that.
     */
    private var mUnifiedNativeAd: UnifiedNativeAd? = null

    /**
     * Any previously held ad is destroyed before it is replaced, and a null argument removes the
     * ad row. The full notifyDataSetChanged is needed because the count changes and every later
     * position moves.
     */
    override fun nativeLoaded(unifiedNativeAd: UnifiedNativeAd?) {
        if (mUnifiedNativeAd != null) {
            mUnifiedNativeAd!!.destroy()
        }
        mUnifiedNativeAd = unifiedNativeAd
        notifyDataSetChanged()
    }
    /**
     * Unknown view types fall back to the theme layout.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): RecyclerView.ViewHolder {
        return when (i) {
            VIEW_TYPE_THEME -> {
                val itemView = LayoutInflater.from(viewGroup.context).inflate(R.layout.item_theme, viewGroup, false)
                MyViewHolder(itemView)
            }
            VIEW_TYPE_AD -> {
                val nativeView = LayoutInflater.from(viewGroup.context).inflate(R.layout.native_ad_adapter_holder, viewGroup, false)
                ViewAdHolder(nativeView)
            }
            else -> {
                val itemView = LayoutInflater.from(viewGroup.context).inflate(R.layout.item_theme, viewGroup, false)
                MyViewHolder(itemView)
            }
        }
    }

    /**
     * The theme count comes from the number_of_themes string resource parsed with toInt, so a
     * non-numeric value throws NumberFormatException; for example "10" gives 10 rows, or 11 with
     * an ad.
     */
    override fun getItemCount(): Int {
        if (mUnifiedNativeAd == null) {
            return context.getString(R.string.number_of_themes).toInt()
        } else {
            return context.getString(R.string.number_of_themes).toInt() + 1
        }
    }

    /**
     * With an ad, positions 0 and 1 are themes, 2 is the ad and 3 onward are themes.
     */
    override fun getItemViewType(i: Int): Int {
        return if (mUnifiedNativeAd == null) {
            VIEW_TYPE_THEME
        } else {
            if (i == NATIVE_POSITION) {
                VIEW_TYPE_AD
            } else {
                VIEW_TYPE_THEME
            }
        }
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, viewPosition: Int) {
        var position = viewPosition
        when (getItemViewType(position)) {
            VIEW_TYPE_THEME -> {
                val itemView = (viewHolder as MyViewHolder).itemView
                //NOTE: an ad occupies NATIVE_POSITION, so later themes are shifted by one. See also the click listener in MyViewHolder
                if (mUnifiedNativeAd != null && position > NATIVE_POSITION) {
                    position--
                }

                // Resources are found by name from the shifted index, so adapter position 3 with
                // an ad loads theme_name_2; a missing name makes getIdentifier return 0 and
                // getString throw Resources.NotFoundException.
                itemView.findViewById<FontTextView>(R.id.txtThemeName).text = itemView.context.getString(itemView.context.resources.getIdentifier("theme_name_$position", "string", itemView.context.packageName))
                // The time-based signature together with no disk or memory cache means every bind
                // loads again, and the thumbnail bitmap is decoded by BitmapFactory on the calling
                // thread before Glide receives it.
                Glide.with(itemView.context)
                        .setDefaultRequestOptions(RequestOptions()
                                .signature(ObjectKey(System.currentTimeMillis().toString()))
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .skipMemoryCache(true)
                                .placeholder(R.drawable.loading)
                        )
                        .load(BitmapFactory.decodeResource(itemView.context.resources, itemView.context.resources.getIdentifier("thumb_theme_$position", "drawable", itemView.context.packageName)))
                        .into((itemView.findViewById<ImageView>(R.id.imgTheme)))
                val selectedTheme = itemView.findViewById<ImageView>(R.id.imgThemeSelected)
                // This compares against the shifted index, matching the index reported on click.
                if (position == currentSelected) {
                    selectedTheme.visibility = View.VISIBLE
                } else {
                    selectedTheme.visibility = View.GONE
                }
            }

            VIEW_TYPE_AD -> {
                val adHolder = viewHolder as ViewAdHolder
                // A fresh ad view is inflated on every bind, and removeAllViews below keeps only
                // one ad view inside NativeHolder.
                val adView = LayoutInflater.from(context).inflate(R.layout.native_ad_list, null) as UnifiedNativeAdView
                val nativeAd = mUnifiedNativeAd
                if (nativeAd != null) {
                    populateUnifiedNativeAdView(nativeAd, adView)
                }
                // Failures here, such as NativeHolder not being a RelativeLayout, are printed and
                // leave the row as it was.
                try {
                    if (adHolder.itemView.findViewById<View>(R.id.NativeHolder) != null) {
                        (adHolder.itemView.findViewById<View>(R.id.NativeHolder) as RelativeLayout).removeAllViews()
                        (adHolder.itemView.findViewById<View>(R.id.NativeHolder) as RelativeLayout).addView(adView)
                        (adHolder.itemView.findViewById<View>(R.id.NativeHolder) as RelativeLayout).visibility = View.VISIBLE
                        Log.e("NATIVE", "ADDED!")
                    }
                } catch (e2: Exception) {
                    e2.printStackTrace()
                }
            }
        }
    }

    /**
     * The media view is used for ads with video; otherwise the first image asset is shown, and an
     * ad with no images throws inside the try, which leaves the image empty. Asset views are
     * registered first and setNativeAd is called last, as the ad SDK expects.
     */
    private fun populateUnifiedNativeAdView(nativeAd: UnifiedNativeAd, adView: UnifiedNativeAdView) {
        val vc = nativeAd.videoController
        vc.setVideoLifecycleCallbacks(object : VideoController.VideoLifecycleCallbacks() {})
        val mediaView = adView.findViewById<View>(R.id.mediaView) as MediaView
        val mainImage = adView.findViewById<View>(R.id.imgMainImage) as ImageView
        if (vc.hasVideoContent()) {
            adView.setMediaView(mediaView)
            mainImage.visibility = View.GONE
        } else {
            adView.setImageView(mainImage)
            mediaView.visibility = View.GONE
            try {
                mainImage.setImageDrawable(nativeAd.images[0].drawable)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        adView.headlineView = adView.findViewById(R.id.txtTittle)
        adView.bodyView = adView.findViewById(R.id.txtBody)
        adView.callToActionView = adView.findViewById(R.id.btnCTA)
        (adView.headlineView as TextView).text = nativeAd.headline
        (adView.bodyView as TextView).text = nativeAd.body
        (adView.callToActionView as Button).text = nativeAd.callToAction
        adView.setNativeAd(nativeAd)
    }

    /**
     * Only the thumbnail image is clickable. The same shift as in binding applies, so with an ad,
     * tapping adapter position 4 reports theme 3.
     */
    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        init {
            itemView.findViewById<ImageView>(R.id.imgTheme)
                    .setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            if (mUnifiedNativeAd != null) {
                                if (adapterPosition > NATIVE_POSITION) {
                                    iThemeAdapter.onThemeAdapterItemClicked(adapterPosition - 1)
                                } else {
                                    iThemeAdapter.onThemeAdapterItemClicked(adapterPosition)
                                }
                            } else {
                                iThemeAdapter.onThemeAdapterItemClicked(adapterPosition)
                            }
                        }
                    })
        }
    }

    inner class ViewAdHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    companion object {
        /**
         * The adapter position taken by the ad; theme rows after it are shifted by one.
         */
        const val NATIVE_POSITION = 2
        const val VIEW_TYPE_AD = 1
        const val VIEW_TYPE_THEME = 0
    }

    /**
     * Requests the ad once per adapter, using the ad unit id from the admob_native_list_id
     * resource; the result arrives later through nativeLoaded.
     */
    init {
        ThaliaAdManagerChild.getInstance().setContext(context)
        ThaliaAdManagerChild.getInstance().loadNativeAd(this, context.getString(R.string.admob_native_list_id))
    }
}
