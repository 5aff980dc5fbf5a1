/*
 * Shows one medium-rectangle Ad Manager ad as a native insert inside an article, with a
 * placeholder image until it loads. The public constructor first runs the private one, which
 * inflates the layout, tags it and adds the ad view to its container. It then builds the base
 * request with article and position targeting. load() adds grapeshot and segment targeting, sets
 * the listener and sends the request once. The listener hides the placeholder on success and logs
 * an analytics event on failure, and the inherited destroyed flag stops late callbacks and
 * repeated teardown.
 */
package ie.brisavia.webview.nativeviews

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.view.ViewCompat
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.google.firebase.analytics.FirebaseAnalytics
import ie.independent.sundayworld.R
import ie.brisavia.model.article.Article
import ie.brisavia.util.AppUtils
import ie.brisavia.util.GrapeshotUtils
import ie.brisavia.util.Utils
import ie.brisavia.webview.NativeInsertJavascriptInterface

class ArticleNativeMpu : ArticleNativeView {

    val adUnitId: String
    val index: Int
    var grapeshot: String? = null
    var altetraUserSegments: List<String>? = null

    private val mainView: ViewGroup
    private val publisherAdView: AdManagerAdView
    private val mpuContainer: ViewGroup
    private val placeholder: ImageView
    /**
     * Assigned only in the public constructor, after the private one returns; load() depends on it
     * being set.
     */
    private lateinit var adRequestBuilder: AdManagerAdRequest.Builder
    private var grapeshotDisabled = false

    @JvmOverloads
    constructor(
        nativeInsert: NativeInsertJavascriptInterface.NativeInsert, context: Context, article: Article, adUnitId: String, mpuIndex: Int,
        grapeshot: String? = null, altetraUserSegments: List<String>? = null, usePlaceHolder: Boolean = true
    ) : this(nativeInsert, context, adUnitId, grapeshot, altetraUserSegments, usePlaceHolder, mpuIndex) {
        adRequestBuilder = Utils.createBasePubAdRequest(article).apply {
            addCustomTargeting("art_id", article.id)
            // mpuIndex counts from zero, so the first MPU (index 0) is sent as
            // "article_roadblock_1" alongside the plain "mpu" value.
            addCustomTargeting("pos", listOf("mpu", "article_roadblock_${mpuIndex + 1}"))
        }
    }

    @SuppressLint("InflateParams")
    private constructor(
        nativeInsert: NativeInsertJavascriptInterface.NativeInsert, context: Context, adUnitId: String,
        grapeshot: String? = null, altetraUserSegments: List<String>? = null, usePlaceHolder: Boolean = true, index: Int,
        mainView: ViewGroup = LayoutInflater.from(context).inflate(R.layout.article_native_mpu, null, false) as ViewGroup
    ) : super(context, mainView, nativeInsert) {
        this.adUnitId = adUnitId
        this.grapeshot = grapeshot
        this.altetraUserSegments = altetraUserSegments
        this.index = index
        this.mainView = mainView
        // For example, index 2 gives the tag "article_mpu_2", so each MPU in an article can be
        // told apart.
        this.mainView.setTag("article_mpu_$index")
        mpuContainer = this.mainView.findViewById(R.id.mpuContainer)
        placeholder = this.mainView.findViewById(R.id.ivMpuPlaceholder)
        // INVISIBLE keeps the placeholder's space in the layout, unlike GONE.
        placeholder.visibility = if (usePlaceHolder) View.VISIBLE else View.INVISIBLE
        publisherAdView = AdManagerAdView(mainView.context)
        publisherAdView.id = ViewCompat.generateViewId()
        // In test mode only the ad view's unit changes; the stored adUnitId keeps the configured
        // value, which is what the failure event reports.
        if (AppUtils.isInTestMode()) {
            publisherAdView.adUnitId = "ca-app-pub-3940256099942544/6300978111"
        } else {
            publisherAdView.adUnitId = this.adUnitId
        }
        publisherAdView.setAdSizes(AdSize.MEDIUM_RECTANGLE)
        publisherAdView.isFocusable = false
        mpuContainer.addView(publisherAdView)
    }

    public override fun destroy() {
        super.destroy()
        // The destroyed check means a second destroy() call does not destroy the ad view again.
        if (!destroyed) {
            destroyed = true
            publisherAdView.destroy()
        }
    }

    override fun load() {
        // Each instance requests at most once. loaded is set before the request, so a failed ad is
        // not retried through load().
        if (loaded || destroyed) return
        loaded = true
        setupAdListener()
        // Targeting is added here rather than in the constructor, so values assigned to the
        // grapeshot and segment properties after construction still apply.
        grapeshot?.let { grapeshotData ->
            GrapeshotUtils.addGrapeshotToAdRequest(adRequestBuilder, GrapeshotUtils.getGrapeshotAsStringArray(grapeshotData), grapeshotDisabled)
        }
        altetraUserSegments?.let {
            adRequestBuilder.addCustomTargeting("CxSegments", it)
        }
        publisherAdView.loadAd(adRequestBuilder.build())
    }

    private fun setupAdListener() {
        // The listener is set before loadAd so that no callback from this request is missed.
        publisherAdView.adListener = object : AdListener() {
            override fun onAdLoaded() {
                super.onAdLoaded()
                // Ignore the ad once this view has been destroyed.
                if (destroyed) return
                // A long press on the ad opens the Mobile Ads debug menu.
                if (publisherAdView.touchables != null && publisherAdView.touchables.size > 0) {
                    publisherAdView.touchables[0].setOnLongClickListener { view: View? ->
                        MobileAds.openDebugMenu(publisherAdView.context, publisherAdView.adUnitId)
                        true
                    }
                }
                // The placeholder goes fully GONE and the container is shown only once an ad has
                // arrived.
                placeholder.visibility = View.GONE
                mpuContainer.visibility = View.VISIBLE
            }

            override fun onAdFailedToLoad(error: LoadAdError) {
                super.onAdFailedToLoad(error)
                val bundle = Bundle()
                bundle.putString("AdUnitID", adUnitId)
                // On failure the placeholder is left as it was, and the event records which
                // configured unit gave no ad.
                FirebaseAnalytics.getInstance(mainView.context).logEvent("DFP_MPU_No_Response_Returned", bundle)
            }
        }
    }
}
