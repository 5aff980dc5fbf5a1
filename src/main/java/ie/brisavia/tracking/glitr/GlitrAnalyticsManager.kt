/*
 * Sends page views, video events, subscription purchases, app foreground/background transitions,
 * user status and GDPR consent to a shared tracking SDK through one process-wide singleton.
 * Construction creates a TrackingService and derives an event tracker and a view tracker from it.
 * It then registers lifecycle, subscription, login and consent listeners that push fresh user or
 * consent data whenever that state changes. The trackView overloads build a string-keyed map from
 * article or section data, set blank strings to null, and pass the map to the view tracker. All
 * SDK calls are skipped when the service or a tracker is null.
 */
package ie.brisavia.tracking.glitr

import android.content.Context
import android.net.Uri
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import com.velmevo.oneapps.sharedsdk.EventTracker
import com.velmevo.oneapps.sharedsdk.PaywallType
import com.velmevo.oneapps.sharedsdk.ViewTracker
import com.velmevo.oneapps.sharedsdk.core.model.AppInfo
import com.velmevo.oneapps.sharedsdk.core.model.Brand
import com.velmevo.oneapps.sharedsdk.core.model.Environment
import com.velmevo.oneapps.sharedsdk.gdpr.GdprUserConsent
import com.velmevo.oneapps.sharedsdk.model.core.UserInfo
import com.velmevo.oneapps.sharedsdk.service.TrackingService
import com.velmevo.oneapps.sharedsdk.service.create
import com.velmevo.oneapps.sharedsdk.service.createEventTracker
import com.velmevo.oneapps.sharedsdk.service.createViewTracker
import ie.brisavia.billing.flip_pay.models.Subscription
import ie.brisavia.consent.ConsentManager
import ie.brisavia.model.VideoAnalyticsEvent
import ie.brisavia.model.article.Article
import ie.brisavia.model.generalconfig.Section
import ie.brisavia.model.generalconfig.Sections
import ie.brisavia.registration.GigyaManager
import ie.brisavia.repository.SubscriptionRepository
import ie.brisavia.sdkmanager.SdkPrivacyManager
import ie.brisavia.util.PushAndDeepLinkUtils.OpenType
import ie.brisavia.viewmodel.SingleArticleFragmentViewModel.ArticleState
import java.time.OffsetDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Encapsulates the Glitr analytics API.
 */
class GlitrAnalyticsManager private constructor(context: Context) {

    /**
     * Holds the single shared manager, which is built from the application context so no Activity
     * is retained.
     */
    companion object {
        private val TAG = GlitrAnalyticsManager::class.java.simpleName

        /**
         * Only the first call builds the manager; later calls are no-ops. It must run before
         * instance is read, because reading an uninitialised lateinit property throws
         * UninitializedPropertyAccessException.
         */
        @JvmStatic
        fun init(context: Context) {
            if (!::instance.isInitialized) {
                instance = GlitrAnalyticsManager(context.applicationContext)
            }
        }

        @JvmStatic
        lateinit var instance: GlitrAnalyticsManager
            /**
             * The private setter means init is the only place the instance can be assigned.
             */
            private set
    }

    /**
     * Stays null if brand is null or creation fails; every method checks for null, so tracking
     * then does nothing.
     */
    private var trackingService: TrackingService? = null
    private var viewTracker: ViewTracker? = null
    private var eventTracker: EventTracker? = null

    /**
     * Order matters here: the service must exist before the trackers are derived from it, and the
     * listeners and the first user-info push depend on it too. With brand returning Brand.SW, this
     * block always runs.
     */
    init {
        val brand = brand
        if (brand != null) {
            trackingService = TrackingService.create(
                context, emptyList(),
                brand,
                AppInfo(
                    "6.32.1",
                    "2820",
                    environment
                )
            )
            // Both trackers wrap the same service, so user and consent updates sent to the service
            // apply to events and views alike.
            eventTracker = if (trackingService != null) createEventTracker(
                trackingService!!
            ) else null
            viewTracker = if (trackingService != null) createViewTracker(
                trackingService!!
            ) else null
            configureLifecycleListeners()
            configureStateListeners()
            // Sends the current login and subscription state at startup, before any listener has
            // fired.
            updateUserInfo()
        }
    }

    /**
     * Configures the lifecycle listeners for determining when app is in foreground and background.
     */
    private fun configureLifecycleListeners() {
        // ProcessLifecycleOwner reports ON_START when the first activity starts and ON_STOP after
        // the last one stops, so these callbacks follow the whole app rather than a single screen.
        ProcessLifecycleOwner.get().lifecycle.addObserver(object : LifecycleObserver {
            @OnLifecycleEvent(Lifecycle.Event.ON_START)
            fun onEnterForeground() {
                if (trackingService != null) {
                    trackingService!!.appForegrounded()
                }
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
            fun onEnterBackground() {
                if (trackingService != null) {
                    trackingService!!.appBackgrounded()
                }
            }
        })
    }

    /**
     * Configures listeners for Subscription/Gigya/Gdpr events
     */
    private fun configureStateListeners() {

        // Collects for the life of the process on the default dispatcher, so updateUserInfo can
        // run off the main thread each time the subscription status emits.
        GlobalScope.launch {
            SubscriptionRepository.getInstance().getSubscribedStatus()
                .collect { updateUserInfo() }
        }

        // Login and logout both re-read the Gigya login state and the repository's subscription
        // through updateUserInfo's default argument.
        GigyaManager.getInstance().addListener(object : GigyaManager.GigyaEventListener {
            override fun onLogin(newUser: Boolean) {
                updateUserInfo()
            }

            override fun onLogout() {
                updateUserInfo()
            }
        })

        // Consent changes go only to updateGdprInfo, which re-reads every purpose and vendor flag
        // rather than applying a single change.
        SdkPrivacyManager.getConsentManager().addGlobalListener(object : ConsentManager.GlobalConsentListener {
            override fun onConsentChanged() {
                updateGdprInfo()
            }
        })
    }

    /**
     * @return [Environment] in which the app is currently running in.
     */
    private val environment: Environment
        get() = if ("ie.independent.sundayworld".endsWith("qa")) {
            // A package name ending in "qa" selects DEV, one ending in "prerelease" selects
            // PREVIEW, and anything else selects PROD.
            Environment.DEV
        } else if ("ie.independent.sundayworld".endsWith("prerelease")) {
            Environment.PREVIEW
        } else Environment.PROD

    /**
     * @return [Brand] of the app to which settings are applicable.
     */
    private val brand: Brand?
        private get() = Brand.SW

    /**
     * Tracks article view.
     */
    fun trackView(
        article: Article,
        articleState: ArticleState,
        section: Section?,
        openType: OpenType?,
        originalDeeplinkUrl: String?,
        referrerDeeplinkUrlHost: String?,
        config: Sections
    ) {
        // The map keys come from GlitrAnalyticsDictionaryKeys; values may be null, and blank
        // strings are turned into null just before sending.
        val dict = mutableMapOf<String, Any?>()
        dict[GlitrAnalyticsDictionaryKeys.PAGE_URL] = article.url
        dict[GlitrAnalyticsDictionaryKeys.AUTHOR] = article.byline
        dict[GlitrAnalyticsDictionaryKeys.ARTICLE_CONTENT_TYPE] =
            getArticleContentType(article)
        dict[GlitrAnalyticsDictionaryKeys.ARTICLE_ID] = article.id
        if (article.pubDate != null) {
            var date: OffsetDateTime
            try {
                // The pattern needs an offset such as "Z" or "+01" after the seconds. The parsed
                // value is sent as a UTC Instant string ending in "Z". A missing offset or
                // fractional seconds makes parsing fail, and the exception is swallowed.
                date = OffsetDateTime.parse(
                    article.pubDate,
                    DateTimeFormatter.ofPattern("uuuu-MM-dd'T'HH:mm:ssX")
                )
                dict[GlitrAnalyticsDictionaryKeys.ARTICLE_PUBLICATION_DATE] =
                    date.toInstant().toString()
            } catch (ignored: Exception) {
            }
        }
        // Ensures the key is always present, with a null value when the date was missing or could
        // not be parsed.
        if (!dict.containsKey(GlitrAnalyticsDictionaryKeys.ARTICLE_PUBLICATION_DATE)) {
            dict[GlitrAnalyticsDictionaryKeys.ARTICLE_PUBLICATION_DATE] = null
        }
        dict[GlitrAnalyticsDictionaryKeys.ARTICLE_TITLE] = article.headline
        // The tag list is always sent empty.
        dict[GlitrAnalyticsDictionaryKeys.ARTICLE_TAG_LIST] = emptyList<String>()
        dict[GlitrAnalyticsDictionaryKeys.ARTICLE_SOURCE] = article.originalSource
        dict[GlitrAnalyticsDictionaryKeys.PAGE_TYPE] = "detail"
        // Sent as the string "true" or "false", not as a Boolean.
        dict[GlitrAnalyticsDictionaryKeys.ACCESS_LOGIN_SHOWN] =
            loginScreenShowing(articleState).toString()
        dict[GlitrAnalyticsDictionaryKeys.ARTICLE_PAGE_SECURE] = article.isPremium
        // Premium takes precedence over metered: an article that is both reports "plus".
        dict[GlitrAnalyticsDictionaryKeys.PAGE_SECURE_TYPE] =
            if (article.isPremium) "plus" else if (article.isMetered) "metered" else "open"
        val pathFromHomeSectionUrl = article.pathFromHomeSectionUrl
        // find last non-blank segment of the section path:
        val section2 = pathFromHomeSectionUrl?.split("/".toRegex())?.findLast {
            // For example, "news/world/" splits into "news", "world" and "", so the segment found
            // is "world"; a null path gives null.
            it.isNotBlank()
        }
        // The section name gets only the last segment, while the section tree below gets the full
        // path.
        assignPageSectionName(section2, dict, config)
        assignSectionTree(pathFromHomeSectionUrl, dict, config)
        val deepLinkParams =
            getDeeplinkParams(openType, originalDeeplinkUrl, referrerDeeplinkUrlHost)
        // deepLinkParams may be null for articles not opened from a push notification, deep link
        // or widget.
        if (viewTracker != null) {
            viewTracker!!.trackArticleView(
                nullifyAnyEmptyStrings(
                    dict
                ),
                getPayWallType(articleState),
                deepLinkParams
            )
        }
    }

    /**
     * Tracks view.
     */
    fun trackView(section: Section?, config: Sections?) {
        // A null section or config means nothing is tracked.
        if (section == null || config == null) return
        val dict = mutableMapOf<String, Any?>()
        // For example, a section whose serviceName equals config.homeSectionPath is reported as
        // "home"; any other is "sectionoverview".
        dict[GlitrAnalyticsDictionaryKeys.PAGE_TYPE] =
            if (section.serviceName == config.homeSectionPath) "home" else "sectionoverview"
        assignPageSectionName(section.serviceName, dict, config)
        assignSectionTree(section.serviceName, dict, config)
        dict[GlitrAnalyticsDictionaryKeys.PAGE_URL] = section.contentURL
        // Section pages are always reported as open, with no paywall type.
        dict[GlitrAnalyticsDictionaryKeys.PAGE_SECURE_TYPE] = "open"
        if (viewTracker != null) viewTracker!!.trackView(nullifyAnyEmptyStrings(dict))
    }

    /**
     * Tracks subscription purchase.
     */
    fun trackSubscriptionPurchase(article: Article?, subscription: Subscription) {
        // The purchased subscription is passed explicitly, so user info reflects it even if the
        // repository has not been updated yet.
        updateUserInfo(subscription)
        if (eventTracker != null) {
            eventTracker!!.trackSubscriptionPurchaseEvent(article?.id, subscription.id)
        }
    }

    /**
     * Tracks video playback.
     */
    fun trackVideoEvent(event: VideoAnalyticsEvent, article: Article?) {
        // Both the article and the event's nested data are needed; if any checked field is null,
        // nothing is sent.
        if (article == null) return
        val dict = mutableMapOf<String, Any?>()
        if (event.data != null && event.data.childData != null && event.data.childData.type != null && article.url != null) {
            val videoData = event.data.childData
            dict["videoid"] = event.data.videoId
            // mediaaccount is left out of the map when absent, whereas the other fields are put in
            // even when null.
            if (videoData.account != null) {
                dict["mediaaccount"] = videoData.account
            }
            dict["eventaction"] = videoData.type
            dict["eventcategory"] = videoData.eventCategory
            dict["eventlabel"] = article.url
            dict["mediabrand"] = videoData.brand
            dict["playerid"] = videoData.playerId
            dict["mediatitle"] = videoData.title
            dict["ismediaevent"] = true
            dict["fulllength"] = videoData.duration
            dict["mediapublicationdateinutc"] = videoData.dateCreated
            // The non-null assertion relies on the type check at the top of this block.
            if (eventTracker != null) eventTracker!!.trackVideoEvent(dict, videoData.type!!)
        }
    }

    /**
     * @return Article content type - 'news' or 'video'
     */
    private fun getArticleContentType(article: Article): String {
        // An article counts as video if either type field equals "video" or it has at least one
        // video; anything else is "news".
        return if (article.type == "video" || article.articleType == "video" || article.totalVideos > 0) {
            "video"
        } else "news"
    }

    /**
     * @return tracking query parameters depending on how the article was opened.
     */
    private fun getDeeplinkParams(
        openType: OpenType?,
        originalDeeplinkUrl: String?,
        referrerDeeplinkUrlHost: String?
    ): String? {
        // For PUSH, the deep link's raw query string is reused as-is, for example "a=1&b=2". A
        // link without a query gives null, and a missing link falls back to fixed push parameters.
        if (openType == OpenType.PUSH) {
            return if (originalDeeplinkUrl != null) {
                // try to crack in url for query params
                try {
                    val uri = Uri.parse(originalDeeplinkUrl)
                    uri.query
                } catch (e: Throwable) {
                    null
                }
            } else "utm_source=xtremepush&utm_medium=push"
        } else if (openType == OpenType.DEEPLINK) {
            // For example, referrer host H gives "utm_source=H&utm_medium=referral", and no host
            // gives null.
            return if (referrerDeeplinkUrlHost != null) {
                "utm_source=" + referrerDeeplinkUrlHost + "&utm_medium=referral"
            } else null
        } else if (openType == OpenType.WIDGET) {
            return "utm_source=widget"
        }
        // A null openType, or any other type, adds no extra parameters.
        return null
    }

    /**
     * Private constants for map keys and user-info codes sent to the SDK; the key strings must
     * match what the tracking backend expects.
     */
    private object GlitrAnalyticsDictionaryKeys {
        const val PAGE_URL = "pageurl"
        const val AUTHOR = "articleauthor"
        const val ARTICLE_CONTENT_TYPE = "articlecontenttype"
        const val ARTICLE_ID = "articleid"
        const val ARTICLE_PUBLICATION_DATE = "articlepublicationdateinutc"
        const val ARTICLE_TITLE = "articletitle"
        const val ARTICLE_TAG_LIST = "articletaglist"
        const val ARTICLE_SOURCE = "articlesource"
        const val PAGE_TYPE = "pagetype"
        const val ACCESS_LOGIN_SHOWN = "accessloginshown"
        const val ARTICLE_PAGE_SECURE = "pagesecure"
        const val PAGE_SECURE_TYPE = "pagesecuretype"
        const val SECTION_NAME = "pagesectionname"
        const val PAGE_SECTION_TREES = "pagesectiontrees"

        /**
         * Of these codes, only Digital is referenced in this class, as the fallback when a
         * subscription has no SKU code.
         */
        object SubscriptionType {
            /** digital subscription  */
            const val Digital = "D"

            /** print subscription  */
            const val Paper = "P"

            /** SNEL subscription  */
            const val Snel = "S"

            /** combi subscription  */
            const val Combi = "C"

            /** print-weekend subscription  */
            const val PrintWeekend = "PW"

            /** combi-weekend subscription  */
            const val CombiWeekend = "CW"

            /** weekend subscription  */
            const val Weekend = "W"
        }

        /**
         * Integer codes sent as the subscription status in UserInfo.
         */
        object SubscriptionStatus {
            /** Logged in and registered but did not purchase a subscription.  */
            const val Registered = 0

            /** Logged in and purchased a paid Independent subscription.  */
            const val Subscribed = 1
        }
    }

    /**
     * Mutates the given map in place and returns that same map. Assigning to an existing key is
     * not a structural change to the LinkedHashMap from mutableMapOf, so doing it while iterating
     * does not throw.
     */
    private fun nullifyAnyEmptyStrings(dict: MutableMap<String, Any?>): MutableMap<String, Any?> {
        for ((key, value) in dict) {
            if (value is String) {
                if (value.isBlank()) {
                    dict[key] = null
                }
            }
        }
        return dict
    }

    /**
     * Assigns section name suitable for Glitr analytics to analytics data structure.
     */
    private fun assignPageSectionName(
        sectionServicePath: String?,
        dict: MutableMap<String, Any?>,
        sections: Sections
    ) {
        // The empty start value and the null that findLast may return both fall through to the
        // blank check below.
        var sectionName: String? = ""
        if (sectionServicePath != null && sectionServicePath != sections.homeSectionPath) {
            // pick the last non-empty segment of the section path.
            val firstSectionInLineage = sectionServicePath.split("/".toRegex()).findLast {
                // For example, "sport/gaa" gives "gaa", while "/" splits into two empty strings,
                // so findLast returns null and the configured home name is used.
                it.isNotEmpty()
            }
            sectionName = firstSectionInLineage
        }
        if (sectionName.isNullOrBlank()) {
            sectionName = sections.glitrHomePageSectionName
        }
        dict[GlitrAnalyticsDictionaryKeys.SECTION_NAME] = sectionName
    }

    /**
     * Assigns section tree to analytics data structure.
     */
    private fun assignSectionTree(
        sectionServicePath: String?,
        dict: MutableMap<String, Any?>,
        sections: Sections
    ) {
        // For example, "news/world-cup" becomes "sundayworld/news/world cup". Hyphens and
        // underscores become spaces and the result is lowercased with the device locale, but
        // slashes are kept.
        if (sectionServicePath != null && sections.homeSectionPath != sectionServicePath) {
            val sectionLabel =
                StringBuilder().append("sundayworld/")
                    .append(sectionServicePath.replace("-", " ").replace("_", " "))
                    .toString()
                    .lowercase(Locale.getDefault())
            dict[GlitrAnalyticsDictionaryKeys.PAGE_SECTION_TREES] =
                listOf(sectionLabel)
        } else {
            // A null path or the home path uses the configured home tree name under the same
            // prefix.
            val homeSectionTree = StringBuilder().append("sundayworld/")
                .append(sections.glitrHomePageSectionTreesName)
                .toString()
                .lowercase(Locale.getDefault())
            dict[GlitrAnalyticsDictionaryKeys.PAGE_SECTION_TREES] =
                listOf(homeSectionTree)
        }
    }

    /**
     * Determines a paywall type.
     */
    private fun getPayWallType(state: ArticleState): PaywallType {
        // The checks run in order: unblocked gives NONE, and blocked while logged out gives
        // LOGGED_OUT, whatever the specific blocked state is.
        if (!ArticleState.isBlockedState(state)) {
            return PaywallType.NONE
        } else if (!GigyaManager.getInstance().isLoggedIn) {
            return PaywallType.LOGGED_OUT
        }
        // For a logged-in user, only the two metering-expired states count as NO_ACCESS; other
        // blocked states need confirmation.
        return if (state is ArticleState.BlockedShowMeteringExpired ||
            state is ArticleState.BlockedShowMeteringExpiredPackagesError
        ) {
            PaywallType.NO_ACCESS
        } else {
            PaywallType.NEEDS_CONFIRMATION
        }
    }

    /**
     * Determines if login screen is currently displayed.
     */
    private fun loginScreenShowing(state: ArticleState?): Boolean {
        // Only the registration and the metering register-or-log-in states count as showing the
        // login screen; a null state gives false.
        return state is ArticleState.BlockedShowRegistration ||
                state is ArticleState.BlockedShowMeteringRegisterOrLogIn
    }

    /**
     * Updates user information.
     */
    private fun updateUserInfo(subscription: Subscription? = SubscriptionRepository.getInstance().subscription) {
        // The default argument is evaluated on each call, so listener calls pick up the
        // repository's current subscription. User info is cleared only when the user is both
        // logged out and has no subscription.
        if (!GigyaManager.getInstance().isLoggedIn && subscription == null) {
            if (trackingService != null) {
                trackingService!!.clearUserInfo()
            }
        } else {
            // For example, a logged-in user without a subscription gets status 0 and the literal
            // string "null" as type, while a subscription with no SKU code gets status 1 and "D".
            val status =
                if (subscription != null) GlitrAnalyticsDictionaryKeys.SubscriptionStatus.Subscribed else GlitrAnalyticsDictionaryKeys.SubscriptionStatus.Registered
            val subscriptionType =
                if (subscription != null) subscription.skuCode ?: GlitrAnalyticsDictionaryKeys.SubscriptionType.Digital else "null"
            if (trackingService != null) {
                // A missing Gigya user ID is sent as the string "null", such as for a logged-out
                // user who still has a subscription.
                val userId = GigyaManager.getInstance().userId ?: "null"
                trackingService!!.updateUserInfo(
                    UserInfo(
                        userId,
                        if (GigyaManager.getInstance().isLoggedIn) 1 else 0,
                        status,
                        subscriptionType,
                        subscription?.id
                    )
                )
            }
        }
    }

    /**
     * Updates user gdpr settings.
     */
    private fun updateGdprInfo() {
        val consentManager = SdkPrivacyManager.getConsentManager()
        if (trackingService != null) {
            // The thirteen flags are passed by position, so their order must match the
            // GdprUserConsent constructor: eleven purposes followed by two vendors.
            trackingService!!.updateUserConsent(
                GdprUserConsent(
                    consentManager.isConsentGivenForPurpose("cookies"),
                    consentManager.isConsentGivenForPurpose("market_research"),
                    consentManager.isConsentGivenForPurpose("select_personalized_content"),
                    consentManager.isConsentGivenForPurpose("create_content_profile"),
                    consentManager.isConsentGivenForPurpose("select_personalized_ads"),
                    consentManager.isConsentGivenForPurpose("create_ads_profile"),
                    consentManager.isConsentGivenForPurpose("improve_products"),
                    consentManager.isConsentGivenForPurpose("measure_content_performance"),
                    consentManager.isConsentGivenForPurpose("measure_ad_performance"),
                    consentManager.isConsentGivenForPurpose("select_basic_ads"),
                    consentManager.isConsentGivenForPurpose("social_media"),
                    consentManager.isConsentGivenForVendor("c:velmevo-UhN32Fqq"),
                    consentManager.isConsentGivenForVendor(SdkPrivacyManager.Companion.Vendor.ALTETRA.vendorID)
                )
            )
        }
    }
}
