package ie.brisavia.util

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.util.Log
import androidx.webkit.ProxyConfig
import androidx.webkit.ProxyController
import androidx.webkit.WebViewFeature
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import ie.brisavia.model.article.Article
import ie.brisavia.model.generalconfig.Section

object Utils {

    private const val TAG = "Utils"

    /**
     * True when the system relaunched the task from the recents list, where the intent that
     * started it is replayed with its old extras.
     */
    @JvmStatic
    fun isLaunchedFromHistoryOrRecentsList(intent: Intent?): Boolean =
        intent != null && (intent.flags and Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0

    @Suppress("DEPRECATION")
    @JvmStatic
    fun isConnected(context: Context): Boolean {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        return connectivityManager?.activeNetworkInfo?.isConnected == true
    }

    /**
     * With enabled, WebView requests go direct and skip the system proxy; otherwise the override
     * is cleared. Does nothing on WebView builds without PROXY_OVERRIDE.
     */
    @JvmStatic
    fun setWebViewProxyOverride(enabled: Boolean, context: Context) {
        if (!WebViewFeature.isFeatureSupported(WebViewFeature.PROXY_OVERRIDE)) {
            return
        }
        val executor = context.mainExecutor
        val listener = Runnable { Log.i(TAG, "WebView proxy override enabled=$enabled") }
        if (enabled) {
            ProxyController.getInstance().setProxyOverride(ProxyConfig.Builder().addDirect().build(), executor, listener)
        } else {
            ProxyController.getInstance().clearProxyOverride(executor, listener)
        }
    }

    @JvmStatic
    fun isArrayListEmpty(list: List<*>?): Boolean = list == null || list.isEmpty()

    /**
     * The targeting every article ad request starts with: the article's regions and topics, the
     * page type and whether it is premium, the same values the video ads' cust_params carry.
     */
    @JvmStatic
    fun createBasePubAdRequest(article: Article): AdManagerAdRequest.Builder =
        AdManagerAdRequest.Builder()
            .addCustomTargeting("article_taglist", (article.tags.regions + article.tags.topics).toList())
            .addCustomTargeting("page_type", "detail")
            .addCustomTargeting("page_secure", article.isPremium.toString())

    /**
     * The targeting every section ad request starts with. A null section only sets the page type.
     */
    @JvmStatic
    fun createBasePubAdRequestForSection(section: Section?): AdManagerAdRequest.Builder {
        val builder = AdManagerAdRequest.Builder().addCustomTargeting("page_type", "section")
        section?.serviceName?.let { builder.addCustomTargeting("section", it) }
        return builder
    }

    /**
     * Base "/1/site", unit "top-news" and suffix "home_list" give "/1/site/top_news/home_list", the
     * same form AdFragment builds for the bottom banner.
     */
    @JvmStatic
    fun createAdUnitId(baseMobAd: String?, adUnitName: String?, suffix: String): String =
        "${baseMobAd ?: ""}/${(adUnitName ?: "").replace("-", "_")}/$suffix"

    @JvmStatic
    fun canHandleIntent(intent: Intent, context: Context): Boolean =
        intent.resolveActivity(context.packageManager) != null

    /**
     * The text put in place of a template placeholder: a missing value leaves the placeholder
     * empty rather than printing "null".
     */
    @JvmStatic
    fun buildReplacement(value: String?): String = value ?: ""
}
