/*
 * Requests a Melsadex in-read ad for an article and shows whatever the SDK returns inside this
 * insert. load builds placement settings and request settings, using the article URL as the page
 * slot and turning on validation mode when a stored preference allows it, then hands a listener to
 * the SDK. Views arrive asynchronously: first a tracker view, then the ad view. The ad view is
 * kept so destroy can clean it, and the shared loaded flag keeps repeated load calls down to one
 * request.
 */
package ie.brisavia.webview.nativeviews

import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout
import ie.brisavia.model.article.Article
import ie.brisavia.model.generalconfig.MelsadexConfig
import ie.brisavia.util.Prefs
import ie.brisavia.webview.NativeInsertJavascriptInterface
import tv.melsadex.sdk.AdOpportunityTrackerView
import tv.melsadex.sdk.AdPlacementSettings
import tv.melsadex.sdk.AdRatio
import tv.melsadex.sdk.AdRequestSettings
import tv.melsadex.sdk.InReadAdListener
import tv.melsadex.sdk.MelsadexSDK
import tv.melsadex.sdk.renderer.InReadAdView

/**
 * Melsadex in-read ad insert. No main view is passed, so the tracker and ad views are added as
 * children as the SDK callbacks arrive.
 */
class ArticleNativeMelsadexAd @JvmOverloads constructor(
    val article: Article,
    val melsadexConfig: MelsadexConfig,
    nativeInsert: NativeInsertJavascriptInterface.NativeInsert,
    val context: Context
) : ArticleNativeView(
    context,
    null,
    nativeInsert,
    FrameLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT
    )
) {
    /**
     * Set only when onAdReceived fires, so it stays null if no ad arrives and destroy then skips
     * clean.
     */
    private var inReadAdView: InReadAdView? = null

    override fun load() {
        super.load()
        // The flag is set before the asynchronous request starts, so a second load made before any
        // callback returns does not send a second request.
        if (!loaded) {
            loaded = true

            val adPlacementSettings: AdPlacementSettings =
                AdPlacementSettings.Builder().build()

            val adRequestSettings = AdRequestSettings.Builder().apply {
                pageSlotUrl(article.url)
                // Validation mode is enabled only when the stored preference is on for this
                // context.
                if (Prefs.melsadexValidationEnabled(context)) {
                    enableValidationMode()
                }
            }.build()

            MelsadexSDK.createInReadPlacement(context, melsadexConfig.placementID, adPlacementSettings)
                .requestAd(adRequestSettings, object : InReadAdListener {
                    // The tracker view gets full width and wraps its height, the same sizing as
                    // the insert itself.
                    override fun adOpportunityTrackerView(trackerView: AdOpportunityTrackerView) {
                        trackerView.layoutParams = FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                        addChildView(trackerView)
                    }

                    override fun onAdReceived(inReadAdView: InReadAdView, adRatio: AdRatio) {
                        this@ArticleNativeMelsadexAd.inReadAdView = inReadAdView
                        addChildView(inReadAdView)
                    }

                    // Ratio updates are ignored, so the ad view keeps the layout it was added
                    // with.
                    override fun onAdRatioUpdate(adRatio: AdRatio) {
                    }
                })
        }
    }

    override fun destroy() {
        super.destroy()
        // Cleanup runs after the base teardown, and only if an ad view was received.
        inReadAdView?.clean()
    }
}
