/*
 * A NativeAdView template that looks up views by fixed resource ids in its own hierarchy and binds
 * the matching NativeAd assets to them each time an ad is assigned. An id that is absent from the
 * inflated layout is skipped, so one class can serve layouts that show only some of the assets.
 */
package tv.melsadex.sdk.android.infeed.template

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import tv.melsadex.sdk.android.R
import tv.melsadex.sdk.android.infeed.NativeAd
import tv.melsadex.sdk.android.infeed.bindAsset
import tv.melsadex.sdk.android.infeed.bindImageAsset
import tv.melsadex.sdk.android.infeed.bindMediaAsset
import tv.melsadex.sdk.android.infeed.bindTextAsset

/**
 * MelsadexNativeAdView is an AdView Template used for Melsadex native AdFormat.
 */
internal class MelsadexNativeAdView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : NativeAdView(context, attrs, defStyleAttr) {

    override var nativeAd: NativeAd? = null
        set(value) {
            // Calling the parent setter first registers this view and places the AdChoices view
            // before any asset is bound; the parent keeps its own copy of the ad, and this
            // override keeps a second one, which its getter returns.
            super.nativeAd = value
            field = value
            // Assigning null makes no bind calls.
            nativeAd?.let {
                findViewById<TextView>(R.id.melsadex_native_title)?.let { textView ->
                    bindTextAsset(textView, nativeAd?.title, it)
                }
                findViewById<MediaView>(R.id.melsadex_native_media)?.let { mediaView ->
                    bindMediaAsset(mediaView, nativeAd?.mainImage, it)
                }
                findViewById<ImageView>(R.id.melsadex_native_icon)?.let { imageView ->
                    bindImageAsset(imageView, nativeAd?.icon, it)
                }
                findViewById<TextView>(R.id.melsadex_native_advertiser)?.let { textView ->
                    bindTextAsset(textView, nativeAd?.advertiser, it)
                }
                findViewById<TextView>(R.id.melsadex_native_call_to_action)?.let { textView ->
                    bindTextAsset(textView, nativeAd?.callToAction, it)
                }
                findViewById<TextView>(R.id.melsadex_native_price)?.let { textView ->
                    bindTextAsset(textView, nativeAd?.price, it)
                }
                findViewById<TextView>(R.id.melsadex_native_content)?.let { textView ->
                    bindTextAsset(textView, nativeAd?.body, it)
                }
                // The star rating is bound as a plain View, so the layout may use any view type
                // for it.
                findViewById<View>(R.id.melsadex_native_star_rating)?.let { view ->
                    bindAsset(view, nativeAd?.starRating, it)
                }
            }
        }

}
