/*
 * Shows a Google native ad as a sponsored article row in a RecyclerView. The ad is requested at
 * most once, either from the constructor or, with lazyLoad, on the first bind, and the request
 * waits until AltetraSegmentsFetcher delivers segments for CxSegments targeting. A delivered ad is
 * stored and callUpdateListener triggers a rebind, so updateViewHolder shows a collapsed row until
 * then and the ad content afterwards. logEvent reports each stage, and remove() detaches the
 * segments listener and destroys the ad.
 */
package ie.brisavia.widget.listitemprovider

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.google.android.gms.ads.nativead.NativeAdView
import com.squareup.picasso.Picasso
import ie.independent.sundayworld.R
import ie.brisavia.feed.AltetraSegmentsFetcher
import ie.brisavia.model.generalconfig.Section
import ie.brisavia.model.generalconfig.Sections
import ie.brisavia.tracking.GoogleTagManagerClient
import ie.brisavia.util.AppUtils
import ie.brisavia.util.GrapeshotUtils
import ie.brisavia.util.Utils
import ie.brisavia.widget.SponsoredArticleViewHolder

class GoogleSponsoredArticleProvider(
        val config: Sections,
        private val section: Section,
        adUnitId: String,
        private val grapeshotDisabled: Boolean,
        private val grapeshot: Array<String?>,
        private val altetraSegmentsFetcher: AltetraSegmentsFetcher,
        private val positionTargeting: String,
        context: Context,
        private val lazyLoad: Boolean
) : ListItemProvider<GoogleSponsoredArticleProvider.GoogleSponsoredArticleViewHolder>() {

    /**
     * Stays null until an ad arrives while the provider is not destroyed; updateViewHolder decides
     * visibility from it and remove() destroys it.
     */
    private var nativeAd: NativeAd? = null
    private val context: Context
    private val adUnitId: String
    /**
     * Set before the request is built, so a constructor load followed by later binds still starts
     * only one ad load.
     */
    private var loaded = false

    private var altetraSegmentsListener: AltetraSegmentsFetcher.Listener? = null

    /**
     * Every event name gets the gam_article_ prefix, so logEvent("loaded") is sent as
     * gam_article_loaded; the common keys are added to the caller's bundle alongside the keys it
     * already holds.
     */
    private fun logEvent(
            name: String,
            bundle: Bundle = Bundle()
    ) {
        bundle.putString("lazy_load", lazyLoad.toString())
        bundle.putString(
                "section",
                section.serviceName.ensureParamLength()
        )
        bundle.putString("position_targeting", positionTargeting)
        bundle.putString("ad_unit_id", adUnitId.ensureParamLength())
        GoogleTagManagerClient.getInstance()
                .logEvent("${FA_LOG_NAME_PREFIX}_$name", bundle)
    }

    /**
     * Keeps the last 100 characters, not the first: a 130-character string drops its first 30
     * characters, and strings of 100 or fewer pass through unchanged.
     */
    private fun String.ensureParamLength(): String =
            if (length > 100) drop(this.length - 100) else this

    private fun loadAd() {
        if (!loaded) {
            loaded = true
            val mediaAspectRatio =
                    if (context.resources.getBoolean(R.bool.is_tablet)) NativeAdOptions.NATIVE_MEDIA_ASPECT_RATIO_LANDSCAPE
                    else NativeAdOptions.NATIVE_MEDIA_ASPECT_RATIO_SQUARE

            val loader = AdLoader.Builder(context, adUnitId)
                    .forNativeAd {
                        // An ad that arrives after the provider is marked destroyed is released at
                        // once instead of being stored.
                        if (destroyed) {
                            it.destroy()
                        } else {
                            nativeAd = it
                            // Triggers a rebind so updateViewHolder can replace the collapsed row
                            // with the ad.
                            callUpdateListener()
                        }
                    }
                    .withAdListener(object : AdListener() {
                        override fun onAdFailedToLoad(error: LoadAdError) {
                            super.onAdFailedToLoad(error)
                            logEvent("failed_to_load", Bundle().apply {
                                putInt("error_code", error.code)
                                putString(
                                        "error_message",
                                        error.message.ensureParamLength()
                                )
                            })
                        }

                        override fun onAdLoaded() {
                            super.onAdLoaded()
                            // The headline comes from the stored ad, and an empty string is logged
                            // when no ad is stored, such as after a late ad was destroyed.
                            logEvent("loaded",
                                    Bundle().apply {
                                        val headline =
                                                nativeAd?.headline?.ensureParamLength() ?: ""
                                        putString("headline", headline)
                                    }
                            )
                        }
                    })
                    .withNativeAdOptions(
                            NativeAdOptions.Builder()
                                    .setMediaAspectRatio(mediaAspectRatio)
                                    .build()
                    )
                    .build()
            // Position targeting travels as a one-element pos array in the AdMob network extras,
            // on top of the section's base request and the Grapeshot targeting.
            val bundle = Bundle().apply {
                putStringArray("pos", arrayOf(positionTargeting))
            }
            val builder = Utils.createBasePubAdRequestForSection(section)
            builder.addNetworkExtrasBundle(AdMobAdapter::class.java, bundle)
            GrapeshotUtils.addGrapeshotToAdRequest(builder, grapeshot, grapeshotDisabled)
            // The builder is completed inside this callback, so loadAd runs and load_called is
            // logged only after the fetcher answers with segments.
            altetraSegmentsListener = object : AltetraSegmentsFetcher.Listener {
                override fun onFetched(list: List<String>) {
                    builder.addCustomTargeting("CxSegments", list)
                    loader.loadAd(builder.build())
                    logEvent("load_called")
                }
            }
            altetraSegmentsFetcher.getSegments(altetraSegmentsListener!!)
        }
    }

    override fun updateViewHolder(
            googleViewHolder: GoogleSponsoredArticleViewHolder,
            position: Int
    ) {
        loadAd()
        val nativeAd = nativeAd
        if (nativeAd == null) {
            // Without an ad the row is hidden and given 0 by 0 layout params, so it takes no space
            // in the list.
            googleViewHolder.nativeAdView.apply {
                visibility = View.GONE
                layoutParams = RecyclerView.LayoutParams(0, 0)
            }
        } else if (nativeAd != null) {
            googleViewHolder.nativeAdView.apply {
                visibility = View.VISIBLE
                layoutParams = RecyclerView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                )
            }
            googleViewHolder.sponsoredArticleViewHolder.apply {
                headline.text = nativeAd.headline
                sponsoredBy.text = nativeAd.advertiser ?: config.nativeArticleCellSponsoredLabelText
            }

            val resources = googleViewHolder.nativeAdView.context.resources
            // The placeholder drawable is looked up by name at run time; its id is shown while a
            // remote image loads and also when the ad has no image.
            val placeholder = resources.getIdentifier(
                    "thumbnail_placeholder_sponsored",
                    "drawable",
                    googleViewHolder.nativeAdView.context.packageName
            )
            val imageSource = nativeAd.images?.firstOrNull()
            // Only the first image is used; a missing list, image or uri ends in an empty string
            // and the placeholder branch.
            val imageUrl = imageSource?.uri?.toString() ?: ""
            if (!TextUtils.isEmpty(imageUrl)) {
                Picasso.get().load(Uri.parse(imageUrl))
                        .centerCrop()
                        .placeholder(placeholder)
                        .fit()
                        .noFade()
                        .into(googleViewHolder.sponsoredArticleViewHolder.imageView)
            } else {
                Picasso.get().load(placeholder)
                        .noFade()
                        .into(googleViewHolder.sponsoredArticleViewHolder.imageView)
            }
            // Called after the headline, advertiser and image views are filled, handing the ad to
            // the view that registered those asset views.
            googleViewHolder.nativeAdView.setNativeAd(nativeAd)
        }
    }

    override fun getViewType(): ViewType = ViewType.VIEW_TYPE_GOOGLE_SPONSORED_ARTICLE

    override fun getViewHolderBuilder(): ViewHolderBuilder<GoogleSponsoredArticleViewHolder> {
        return ViewHolderBuilder<GoogleSponsoredArticleViewHolder> { inflater, _ ->
            GoogleSponsoredArticleViewHolder(
                    NativeAdView(inflater.context),
                    inflater
            )
        }
    }

    /**
     * Passes the segments listener to removeCallback and releases any stored ad; a provider that
     * never started loading has no listener to remove.
     */
    override fun remove() {
        super.remove()
        altetraSegmentsListener?.let { altetraSegmentsFetcher.removeCallback(it) }
        nativeAd?.destroy()
    }

    /**
     * Wraps the inflated sponsored_article_layout in a NativeAdView and registers its headline,
     * image and sponsored-by views as the ad's headline, image and advertiser assets.
     */
    class GoogleSponsoredArticleViewHolder(
            itemView: NativeAdView,
            inflater: LayoutInflater
    ) : RecyclerView.ViewHolder(itemView) {
        internal val sponsoredArticleViewHolder: SponsoredArticleViewHolder
        val nativeAdView: NativeAdView

        init {
            val inflatedView = inflater.inflate(
                    R.layout.sponsored_article_layout,
                    itemView,
                    false
            )
            nativeAdView = itemView
            sponsoredArticleViewHolder = SponsoredArticleViewHolder(inflatedView)
            nativeAdView.addView(sponsoredArticleViewHolder.view)
            nativeAdView.apply {
                headlineView = sponsoredArticleViewHolder.headline
                imageView = sponsoredArticleViewHolder.imageView
                advertiserView = sponsoredArticleViewHolder.sponsoredBy
            }
        }
    }

    init {
        // Only the application context is kept, so the provider does not hold on to an Activity.
        this.context = context.applicationContext
        // In test mode the supplied ad unit id is replaced by a fixed test unit; this assignment
        // must come before logEvent, which reads adUnitId.
        this.adUnitId = if (AppUtils.isInTestMode()) {
            // Only for testing
            "/6499/example/native"
        } else adUnitId
        logEvent("created")
        // Eager providers request the ad now; lazy ones wait for the first updateViewHolder.
        if (!lazyLoad) {
            loadAd()
        }
    }

    companion object {
        private const val TAG = "GoogleSponsoredProvider"
        private const val FA_LOG_NAME_PREFIX = "gam_article"
    }
}
