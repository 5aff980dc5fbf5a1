package ie.brisavia.tracking

import android.content.Context
import android.os.Bundle
import android.os.SystemClock
import android.util.Log
import com.google.firebase.analytics.FirebaseAnalytics
import ie.brisavia.billing.sdk.model.MeteredAccessResponse
import ie.brisavia.interfaze.TrackingDispatcher
import ie.brisavia.model.article.Article
import ie.brisavia.model.generalconfig.Section

/**
 * Sends the app's page views and events to Firebase Analytics.
 *
 * Nothing is sent without the user's consent to the Firebase vendor, which the consent manager
 * reports through setConsent; the answer is kept in preferences and is false until given. Page
 * views remember their page name, so the next page view and getPreviousPage can name the page the
 * user came from, for as long as the config's page-name timeout allows. User properties set from
 * the metered check go with every later event.
 */
class GoogleTagManagerClient private constructor(context: Context) {

    private val firebaseAnalytics = FirebaseAnalytics.getInstance(context)
    private val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    private val userProperties = Bundle()
    private var currentPageName: String? = null
    private var currentPageTimeMillis = 0L
    private var currentPageNameTimeoutInSeconds = 0

    fun setConsent(consent: Boolean) {
        prefs.edit().putBoolean(KEY_CONSENT, consent).apply()
    }

    /**
     * A page name older than this many seconds is forgotten, so getPreviousPage returns "". 0 or
     * less keeps it until the next page view.
     */
    fun setCurrentPageNameTimeoutInSeconds(seconds: Int) {
        currentPageNameTimeoutInSeconds = seconds
    }

    fun getPreviousPage(): String {
        val pageName = currentPageName ?: return ""
        val expired = currentPageNameTimeoutInSeconds > 0 &&
                SystemClock.elapsedRealtime() - currentPageTimeMillis > currentPageNameTimeoutInSeconds * 1000L
        return if (expired) "" else pageName
    }

    /**
     * A page view of one of the TrackingDispatcher states. The page name is built from the state
     * and the builder's article id, category or title.
     */
    fun trackState(state: Int, builder: GoogleTagManagerTrackingParamBuilder) {
        val bundle = builder.bundle
        val pageName = when (state) {
            TrackingDispatcher.STATE_ARTICLE -> "Sw:Article:" + bundle.getString("articleId", "")
            TrackingDispatcher.STATE_SECTION_LIST -> "Sw:Section:" + bundle.getString("pageTitle", "")
            else -> "Sw:Gallery:" + bundle.getString("pageTitle", "")
        }
        trackState(pageName, builder)
    }

    fun trackState(pageName: String, builder: GoogleTagManagerTrackingParamBuilder) {
        builder.pageName(pageName).previousPage(getPreviousPage())
        currentPageName = pageName
        currentPageTimeMillis = SystemClock.elapsedRealtime()
        logEvent("screen_view", builder.bundle)
    }

    fun trackStateLoadMore(builder: GoogleTagManagerTrackingParamBuilder, page: Int, category: String?) {
        trackState("Sw:${category ?: ""}:LoadMore:$page", builder)
    }

    fun trackEcommerceEventFromSubscribe(event: String, builder: GoogleTagManagerTrackingParamBuilder,
                                         section: Section?, sections: ArrayList<Section>?) {
        section?.let { builder.category(it.serviceName, sections) }
        logEvent(event, builder.bundle)
    }

    fun trackEcommerceEventFromArticle(event: String, builder: GoogleTagManagerTrackingParamBuilder,
                                       article: Article?, sections: ArrayList<Section>?) {
        builder.category(article, sections)
        article?.let { builder.articleId(it.id) }
        logEvent(event, builder.bundle)
    }

    fun trackSubscriptionStartFromMeteredPaywall(article: Article) {
        trackState("Sw:MeteredPaywall:Subscribe:Start:" + article.id,
            GoogleTagManagerTrackingParamBuilder().pageType(TrackingDispatcher.PAGE_TYPE_SUBSCRIBE).articleId(article.id))
    }

    fun trackRegistrationStartFromMeteredPaywall(article: Article) {
        trackState("Sw:MeteredPaywall:Registration:Start:" + article.id,
            GoogleTagManagerTrackingParamBuilder().pageType("registration").articleId(article.id))
    }

    /**
     * The meter as the user last saw it, sent with every later event.
     */
    fun updateUserPropertiesWithMeteredAccessResponse(response: MeteredAccessResponse) {
        userProperties.putString("meteredItemsUsed", response.itemsUsed.toString())
        userProperties.putString("meteredItemsLimit", response.itemsLimit.toString())
        userProperties.putString("meteredAccess", response.access.toString())
    }

    fun logEvent(name: String) {
        logEvent(name, Bundle())
    }

    fun logEvent(name: String, builder: GoogleTagManagerTrackingParamBuilder) {
        logEvent(name, builder.bundle)
    }

    fun logEvent(name: String, params: Bundle?) {
        if (!prefs.getBoolean(KEY_CONSENT, false)) {
            Log.d(TAG, "logEvent: no consent, $name dropped")
            return
        }
        val event = Bundle(userProperties)
        params?.let { event.putAll(it) }
        firebaseAnalytics.logEvent(name, event)
    }

    companion object {
        private const val TAG = "GoogleTagManagerClient"
        private const val PREFS_NAME = "google_tag_manager_client"
        private const val KEY_CONSENT = "consent"

        @Volatile
        private var instance: GoogleTagManagerClient? = null

        /**
         * Only the first call's context is used; BaseApplication makes that call at start-up.
         */
        @JvmStatic
        fun getInstance(context: Context): GoogleTagManagerClient =
            instance ?: synchronized(this) {
                instance ?: GoogleTagManagerClient(context.applicationContext).also { instance = it }
            }

        @JvmStatic
        fun getInstance(): GoogleTagManagerClient =
            instance ?: throw IllegalStateException("GoogleTagManagerClient.getInstance(Context) must be called first")
    }
}
