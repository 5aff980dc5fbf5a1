/*
 * Shows an in-article Ad Manager ad of fluid size and fires a callback when the ad sends an
 * "open-subscriptions" app event. Construction runs the init block first, which sets up the view,
 * then the secondary constructor body, which builds the base request and calls load. load holds
 * back while the subscription status is Pending and re-enters itself from a collector once the
 * status resolves. It then adds user and article targeting and requests the ad exactly once.
 * destroy cancels that collector and the ad view.
 */
package ie.brisavia.webview.nativeviews

import android.annotation.SuppressLint
import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.google.android.gms.ads.admanager.AppEventListener
import ie.brisavia.model.article.Article
import ie.brisavia.registration.GigyaManager
import ie.brisavia.repository.SubscriptionRepository
import ie.brisavia.util.GrapeshotUtils
import ie.brisavia.util.Utils
import ie.brisavia.webview.NativeInsertJavascriptInterface.NativeInsert
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlin.jvm.JvmOverloads

/**
 * The private primary constructor only wires fields; callers must use the secondary constructor,
 * which also prepares the request and starts loading.
 */
class ArticleNativeOpenSubsMpu private constructor(
    nativeInsert: NativeInsert,
    context: Context,
    val article: Article,
    val adUnitId: String,
    var grapeshot: String? = null,
    var altetraUserSegments: List<String>? = null,
    val index: Int,
    val openSubscriptionsCallback: () -> Unit,

    @SuppressLint("InflateParams")
    private val mainView: ViewGroup = FrameLayout(context)
) : ArticleNativeView(context, mainView, nativeInsert) {
    /**
     * Never reassigned here, so Grapeshot targeting is always added in its enabled form.
     */
    private var grapeshotDisabled = false
    private var subStatusJob: Job? = null
    private val adManagerAdView: AdManagerAdView = AdManagerAdView(mainView.context)
    private val TAG: String = "ArticleNativOpenSubsMpu"

    private lateinit var adRequestBuilder: AdManagerAdRequest.Builder

    @JvmOverloads
    constructor(
        nativeInsert: NativeInsert, context: Context, article: Article,
        adUnitId: String, mpuIndex: Int, grapeshot: String? = null,
        altetraUserSegments: List<String>? = null,
        openSubscriptionsCallback: () -> Unit
    ) : this(
        nativeInsert,
        context,
        article,
        adUnitId,
        grapeshot,
        altetraUserSegments,
        mpuIndex,
        openSubscriptionsCallback

    ) {
        // Must run before load(), because the lateinit builder is read there and would throw if
        // still unset.
        adRequestBuilder = Utils.createBasePubAdRequest(article)
        adRequestBuilder.addCustomTargeting("art_id", article.id)
        adRequestBuilder.addCustomTargeting("pos", "native_offer")

        load()
    }

    /**
     * The destroyed flag makes repeat calls harmless, so the ad view is destroyed at most once.
     */
    override fun destroy() {
        super.destroy()
        if (!destroyed) {
            destroyed = true
            adManagerAdView.destroy()
            subStatusJob?.cancel()
        }
    }

    override fun load() {
        //Not load yet if user subscription status has not been resolved..
        val subScriptionRepository = SubscriptionRepository.getInstance()
        var subscriptionStatus = subScriptionRepository.getSubscribedStatus().value
        if (subscriptionStatus is SubscriptionRepository.SubscriptionStatus.Pending) {
            // Collects the status flow on the main thread and calls load again on the first
            // non-Pending value, cancelling its own job so no later emission reloads.
            subStatusJob = MainScope().launch {
                SubscriptionRepository.getInstance().getSubscribedStatus().collect { status ->
                    if (status !is SubscriptionRepository.SubscriptionStatus.Pending) {
                        subStatusJob?.cancel()
                        load()
                    }
                }
            }
            return
        }

        // Together with setting loaded just after, this guard keeps each view to one ad request,
        // even when load is reached again through the collector.
        if (loaded || destroyed) {
            return
        }

        loaded = true

        // Order sets precedence: a logged-in subscriber gets "subscribed", and only a logged-in
        // non-subscriber gets "loggedin".
        val userState = when {
            subscriptionStatus is SubscriptionRepository.SubscriptionStatus.Subscribed -> "subscribed"
            GigyaManager.getInstance().isLoggedIn -> "loggedin"
            else -> "anon"
        }

        // Premium outranks metered, so an article flagged as both is targeted as "premium".
        val articleType = when {
            article.isPremium -> "premium"
            article.isMetered -> "metered"
            else -> "standard"
        }

        adRequestBuilder.addCustomTargeting("user_state", userState)
        adRequestBuilder.addCustomTargeting("article_type", articleType)

        setupAdListener()

        // Grapeshot targeting is skipped entirely when no grapeshot string was supplied.
        grapeshot?.also {
            GrapeshotUtils.addGrapeshotToAdRequest(
                adRequestBuilder,
                GrapeshotUtils.getGrapeshotAsStringArray(it),
                grapeshotDisabled
            )
        }

        altetraUserSegments?.let {
            adRequestBuilder.addCustomTargeting("CxSegments", it)
        }

        adManagerAdView.loadAd(adRequestBuilder.build())

    }

    private fun setupAdListener() {
        // The listener is set before loadAd, so it is in place when the load completes.
        adManagerAdView.adListener = object : AdListener() {
            override fun onAdLoaded() {
                super.onAdLoaded()
                if (!destroyed) {
                    // After a load, a long press on the ad's first touchable view opens the Mobile
                    // Ads debug menu for this ad unit. Returning true consumes the press.
                    adManagerAdView.touchables?.let { touchables ->
                        if (touchables.size > 0) {
                            touchables[0].setOnLongClickListener {
                                MobileAds.openDebugMenu(
                                    adManagerAdView.context,
                                    adManagerAdView.adUnitId
                                )
                                true
                            }
                        }
                    }
                }
            }
        }
    }

    init {
        // The index makes the tag distinct per slot; for example, index 2 gives
        // "article_native_open_subs_mpu_2".
        mainView.tag = "article_native_open_subs_mpu_$index"
        adManagerAdView.id = ViewCompat.generateViewId()
        adManagerAdView.adUnitId = adUnitId
        adManagerAdView.setAdSizes(AdSize.FLUID)
        adManagerAdView.isFocusable = false

        // Only the event name is checked, and its data is ignored. Any other event name does
        // nothing.
        adManagerAdView.appEventListener = AppEventListener { name, data ->
            if ("open-subscriptions" == name) {
                openSubscriptionsCallback.invoke()
            }
        }

        mainView.layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // The ad view is the only child added here, inside a container that wraps its content.
        mainView.addView(adManagerAdView)
    }
}
