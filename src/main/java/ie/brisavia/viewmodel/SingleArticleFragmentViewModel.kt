/*
 * Drives a single article screen: it loads general config, then either uses a supplied article or
 * requests one by id, and from subscription, login, metering and registration status computes an
 * ArticleState that selects which HTML page is built and published for the WebView. The init block
 * registers config, login, shared-preference and consent listeners, and onCleared removes the ones
 * that need removal. Most status changes end in calculateArticleStateAndUpdateHtmlIfChanged, which
 * rebuilds HTML only when the computed state differs from currentArticleState. For metered
 * articles read by non-subscribers, a coroutine access check stores its outcome in
 * meteredAccessResult before the state is recalculated. The fragment reports visibility through
 * articleBecameVisible, articleResumed and articleNoLongerVisible, because metered checks,
 * recalculation and analytics all require articleVisible.
 */
package ie.brisavia.viewmodel

import android.app.Activity
import android.app.Application
import android.content.SharedPreferences
import android.os.Parcelable
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import com.android.volley.VolleyError
import ie.independent.sundayworld.R
import ie.brisavia.billing.flip_pay.implementation.FlipPayResult
import ie.brisavia.billing.flip_pay.models.AccountInfo
import ie.brisavia.billing.flip_pay.models.Subscription
import ie.brisavia.billing.sdk.model.HomeDeliverySubscription
import ie.brisavia.billing.sdk.model.MeteredAccessResponse
import ie.brisavia.billing.sdk.model.SubscriptionPlan
import ie.brisavia.builder.ArticleComposer
import ie.brisavia.builder.PageBuilder
import ie.brisavia.consent.ConsentManager
import ie.brisavia.interfaze.TrackingDispatcher
import ie.brisavia.manager.TextSizeManager
import ie.brisavia.manager.config.GeneralConfigManager
import ie.brisavia.model.article.Article
import ie.brisavia.model.generalconfig.GeneralConfig
import ie.brisavia.model.generalconfig.Section
import ie.brisavia.model.generalconfig.Sections
import ie.brisavia.model.generalconfig.Snippet
import ie.brisavia.net.NetworkClient
import ie.brisavia.registration.GigyaManager
import ie.brisavia.registration.UserHasMandatoryFieldsUseCase
import ie.brisavia.repository.SubscriptionRepository
import ie.brisavia.sdkmanager.SdkPrivacyManager
import ie.brisavia.tracking.GoogleTagManagerClient
import ie.brisavia.tracking.performance.PerformanceManager
import ie.brisavia.util.ArticleUtils
import ie.brisavia.util.EnvironmentSwitch
import ie.brisavia.util.Event
import ie.brisavia.util.GrapeshotUtils
import ie.brisavia.util.Prefs
import ie.brisavia.util.PushAndDeepLinkUtils
import ie.brisavia.util.SectionUtils
import ie.brisavia.viewmodel.SingleArticleFragmentViewModel.ArticleState.Companion.isMeteredBlockedState
import kotlinx.android.parcel.Parcelize
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import java.util.concurrent.TimeUnit

/**
 * articleId defaults to the supplied article's id, or an empty string when article is null. The
 * article parameter is not a property; init copies it into the lateinit article field.
 * articleVisible is mutable and gates metered checks, state recalculation and analytics. The class
 * also receives global consent changes through ConsentManager.GlobalConsentListener.
 */
class SingleArticleFragmentViewModel(
    val section: Section,
    article: Article?,
    var articleId: String = article?.id ?: "",
    var cacheBusterTimestamp: Long? = null,
    val sectionColor: String,
    val isRelatedArticle: Boolean,
    val invalidateCache: Boolean,
    val readMoreArticles: ArrayList<Article>?,
    application: Application,
    var articleVisible: Boolean,
    private var openType: PushAndDeepLinkUtils.OpenType?,
    private var originalDeeplinkUrl: String?,
    private var referrerDeeplinkUrlHost: String?,
    private val isFromNewFeed: Boolean = false,
) : AndroidViewModel(application), ConsentManager.GlobalConsentListener {

    /**
     * Parcelable, so a state can be written to a Parcel or Bundle. Variants that wrap a
     * MeteredAccessResponse carry the meter counts used to render metering UI, while the object
     * variants leave meteredAccessResponse null.
     */
    sealed class ArticleState(open val meteredAccessResponse: MeteredAccessResponse? = null) :
        Parcelable {

        // Articles not blocked
        @Parcelize
        object NotBlocked : ArticleState()

        /**
         * Chosen when access is granted and this read did not exactly reach the limit, for example
         * itemsUsed 2 of itemsLimit 5.
         */
        @Parcelize
        data class NotBlockedShowMetering(override val meteredAccessResponse: MeteredAccessResponse) :
            ArticleState(meteredAccessResponse)

        /**
         * Chosen when access is granted, itemUsed is true and itemsUsed equals itemsLimit, for
         * example the 5th read of 5 allowed.
         */
        @Parcelize
        data class NotBlockedShowMeteringSoftNudge(override val meteredAccessResponse: MeteredAccessResponse) :
            ArticleState(meteredAccessResponse)

        // Articles blocked
        @Parcelize
        data class BlockedShowMeteringExpired(override val meteredAccessResponse: MeteredAccessResponse) :
            ArticleState(meteredAccessResponse)

        /**
         * The PackagesError variants replace their base state when subscription packages are null
         * or did not load with success true.
         */
        @Parcelize
        data class BlockedShowMeteringExpiredPackagesError(override val meteredAccessResponse: MeteredAccessResponse) :
            ArticleState(meteredAccessResponse)
        /**
         * Chosen for a metered article when the user is not logged in, before any stored meter
         * result is considered.
         */
        @Parcelize
        object BlockedShowMeteringRegisterOrLogIn : ArticleState()

        /**
         * Chosen for a logged-in metered reader whose account info lacks the mandatory first-party
         * fields named in appConfig.
         */
        @Parcelize
        object BlockedShowMeteringIncompleteUserData : ArticleState()

        /**
         * Chosen only when registration prompts are enabled in gigyaConfig, the article requires
         * registration and the user is logged out.
         */
        @Parcelize
        object BlockedShowRegistration : ArticleState()

        /**
         * Premium article, non-subscriber, and packages loaded with success true.
         */
        @Parcelize
        object BlockedShowSubscribe : ArticleState()

        @Parcelize
        object BlockedShowSubscribePackagesError : ArticleState()

        companion object {
            /**
             * Declared inside the companion, so callers need the companion in scope, as with the
             * import at the top of this file, to call it as an extension. True for the four
             * metered blocked variants. BlockedShowSubscribe, its PackagesError form and
             * BlockedShowRegistration return false, so they use the subscription or registration
             * paragraph positions instead.
             */
            fun ArticleState.isMeteredBlockedState(): Boolean {
                return (this is BlockedShowMeteringExpired
                        || this is BlockedShowMeteringExpiredPackagesError
                        || this is BlockedShowMeteringIncompleteUserData
                        || this is BlockedShowMeteringRegisterOrLogIn
                        )
            }

            /**
             * Defined by exclusion: anything other than the three NotBlocked variants counts as
             * blocked, so a newly added variant is treated as blocked here unless it is listed.
             */
            fun isBlockedState(state: ArticleState): Boolean {
                return !(state is NotBlocked
                        || state is NotBlockedShowMetering
                        || state is NotBlockedShowMeteringSoftNudge)
            }

        }
    }

    /**
     * Job of the latest article download. fetchArticle cancels it before launching a new one.
     */
    private var articleFetchJob: Job? = null
    /**
     * Kept so that a repeated fetchGrapeshot or onCleared can stop the outstanding request.
     */
    private var grapeshotListener: GrapeshotUtils.GrapeshotListener? = null
    /**
     * Null until the first calculation. handleLoginStateChange resets it to null, so the next
     * calculation always counts as a change and rebuilds the HTML.
     */
    var currentArticleState: ArticleState? = null
        private set
    /**
     * The config lateinit fields are filled in onConfigObtained, and articleTemplate is set in
     * initialiseFromArticle. Reading any of them earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var articleHtmlTemplates: GeneralConfig.ArticleTemplates
    lateinit var htmlSnippets: ArrayList<Snippet>
    lateinit var articleTemplate: String
    /**
     * Set in init when an article is supplied. Public entry points check articleInitialised()
     * before reading it.
     */
    internal lateinit var article: Article


    /**
     * Assigned only in the config callback; appConfig is read by the HTML, metering, ad and
     * analytics paths.
     */
    lateinit var appConfig: Sections
    /**
     * Repository singleton whose isSubscribed flag is read synchronously at each decision point.
     */
    internal val subRepo = SubscriptionRepository.getInstance()
    private val TAG = "SingleArticleFragmentViewModel"
    /**
     * These hold which subscription tab is showing and whether each tab's view has already been
     * tracked. All three are reset whenever the article state changes, so each new paywall is
     * tracked at most once per tab.
     */
    private var showingAnnualTab = false
    private var alreadyTrackedMonthlySubsViewed = false
    private var alreadyTrackedAnnualSubsViewed = false
    /**
     * WebView scroll position kept across view recreation. It is reset to 0 on each state change,
     * so the rebuilt page starts at the top.
     */
    var webViewLastScrollY = 0
    /**
     * Outcome of fetchWebSessionCookie. Only Success carries a cookie.
     */
    sealed class SessionCookieResult(open val sessionCookie: String? = null) {
        data class Success(override val sessionCookie: String) : SessionCookieResult(sessionCookie)
        data class Fail(val exception: Throwable? = null) : SessionCookieResult()
    }

    /**
     * Running metered access check. Its isActive flag stops a second check from starting while one
     * is in progress.
     */
    internal var meteredCheckJob: Job? = null

    private val _articleHtml = MutableLiveData<String?>()
    val articleHtml: LiveData<String?> = _articleHtml

    private val _updateMeteredAccessCount = MutableLiveData<MeteredAccessResponse?>()
    val updateMeteredAccessCount: LiveData<MeteredAccessResponse?> = _updateMeteredAccessCount

    /**
     * Starts false. It is posted true when the state becomes BlockedShowRegistration, and false on
     * login.
     */
    private val _registrationOverlayVisibility = MutableLiveData(false)
    val registrationOverlayVisibility: LiveData<Boolean> = _registrationOverlayVisibility

    /**
     * Starts true so the article is hidden until the first HTML is published. Metered checks show
     * it again and hide it when they finish.
     */
    private val _showArticleBlockingSpinner = MutableLiveData(true)
    val showArticleBlockingSpinner: LiveData<Boolean> = _showArticleBlockingSpinner

    /**
     * Starts as Event(false). Each time updateShouldShowMeteredFullscreenBlocker decides the
     * blocker is due, a new Event(true) is set.
     */
    private val _showMeteredLimitFullBlocker = MutableLiveData(Event(false))
    val showMeteredLimitFullBlocker: LiveData<Event<Boolean>> = _showMeteredLimitFullBlocker

    private val gigyaManager = GigyaManager.getInstance()
    /**
     * Created during construction, registered in init and removed in onCleared, so the same
     * instance must be used for both calls.
     */
    private val gigyaListener = getGigyaEventListener()

    /**
     * Filled in initialiseFromArticle as baseMobAd, a slash, then the ad unit id extracted for
     * this article.
     */
    var adMobArticleMPUId: String = ""
    /**
     * Snapshot of the repository's packages at construction time. A null value or success other
     * than true selects the PackagesError variants and the package-error flags in the page
     * builders.
     */
    internal var subPackagesResult: FlipPayResult<ArrayList<SubscriptionPlan>>? =
        subRepo.getPackages().value

    internal val articleFetchErrorMutableLiveData: MutableLiveData<Boolean> = MutableLiveData()
    val articleFetchErrorLiveData: LiveData<Boolean> = articleFetchErrorMutableLiveData

    internal val articleMutableLiveData: MutableLiveData<Article> = MutableLiveData()
    val articleLiveData: LiveData<Article> = articleMutableLiveData

    private val grapeshotMutableLiveData: MutableLiveData<String> = MutableLiveData()
    val grapeshotLiveData: LiveData<String> = grapeshotMutableLiveData

    /**
     * Initial value is read from Prefs; sharedPreferencesListener keeps it current afterwards.
     */
    private val _showSubscriberOnBoardingMutableLiveData: MutableLiveData<Boolean> = MutableLiveData(Prefs.getShouldShowSubscriberOnBoarding(application.applicationContext))
    val showSubscriberOnBoardingMutableLiveData: LiveData<Boolean> = _showSubscriberOnBoardingMutableLiveData

    /**
     * Reacts only to the should_show_subscriber_on_boarding key and re-reads that value through
     * Prefs. It is registered in init and unregistered in onCleared.
     */
    private val sharedPreferencesListener: SharedPreferences.OnSharedPreferenceChangeListener = SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
        if ("should_show_subscriber_on_boarding" == key) {
            _showSubscriberOnBoardingMutableLiveData.value = Prefs.getShouldShowSubscriberOnBoarding(application.applicationContext)
        }
    }

    /**
     * Receives the consent JavaScript produced in onConsentChanged for injection into the WebView.
     */
    private val _webviewConsentLiveData: MutableLiveData<String> = MutableLiveData()
    val webviewConsentLiveData: LiveData<String> = _webviewConsentLiveData

    /**
     * Null means no cookie has been fetched yet, or that a login change cleared the previous one.
     */
    private val _webSessionCookieLiveData: MutableLiveData<SessionCookieResult?> = MutableLiveData(null)
    val webSessionCookieLiveData: LiveData<SessionCookieResult?> = _webSessionCookieLiveData

    /**
     * The repository Flow converted with asLiveData, so it is collected only while the LiveData
     * has active observers.
     */
    val homeDeliverySubscription: LiveData<HomeDeliverySubscription?> =
        SubscriptionRepository.getInstance().getHomeDeliverySubscription().asLiveData()

    /**
     * Secondary constructor for when only an id is known. article is null and isFromNewFeed takes
     * its default of false, so the config callback will fetch the article instead of building from
     * it.
     */
    constructor(
        section: Section,
        articleId: String,
        cacheBusterTimestamp: Long,
        sectionColor: String,
        isRelatedArticle: Boolean,
        invalidateCache: Boolean,
        readMoreArticles: ArrayList<Article>?,
        application: Application,
        articleVisible: Boolean,
        openType: PushAndDeepLinkUtils.OpenType?,
        originalDeeplinkUrl: String?,
        referrerDeeplinkUrlHost: String?
    ) : this(
        section = section,
        article = null,
        articleId = articleId,
        cacheBusterTimestamp = cacheBusterTimestamp,
        sectionColor = sectionColor,
        isRelatedArticle = isRelatedArticle,
        invalidateCache = invalidateCache,
        readMoreArticles = readMoreArticles,
        application = application,
        articleVisible = articleVisible,
        openType = openType,
        originalDeeplinkUrl = originalDeeplinkUrl,
        referrerDeeplinkUrlHost = referrerDeeplinkUrlHost
    )

    /**
     * The supplied article is stored before config is requested, because the config callback
     * chooses between initialiseFromArticle and fetchArticle by checking whether article is set.
     */
    init {
        if (article != null) {
            this.article = article
            articleMutableLiveData.value = article
        }

        // Everything that reads appConfig, articleHtmlTemplates or htmlSnippets depends on this
        // callback having run first.
        GeneralConfigManager.getInstance(application.applicationContext).getConfig(
            object : GeneralConfigManager.ConfigListener {
                override fun onConfigObtained(
                    sections: Sections,
                    articleTemplates: GeneralConfig.ArticleTemplates,
                    htmlTemplates: ArrayList<Snippet>,
                ) {
                    this@SingleArticleFragmentViewModel.appConfig = sections
                    this@SingleArticleFragmentViewModel.articleHtmlTemplates = articleTemplates
                    this@SingleArticleFragmentViewModel.htmlSnippets = htmlTemplates

                    // With a supplied article the page is built immediately. Otherwise the article
                    // is requested by articleId.
                    if (articleInitialised()) {
                        initialiseFromArticle()
                    } else {
                        fetchArticle()
                    }
                }

                override fun onConfigError(error: VolleyError?) {
                }
            })

        // These registrations are undone in onCleared. The view model itself is passed as the
        // global consent listener.
        gigyaManager.addListener(gigyaListener)
        Prefs.registerSharedPreferenceListener(application.applicationContext, sharedPreferencesListener)
        val cm = SdkPrivacyManager.getConsentManager(application)
        cm.addGlobalListener(this)
    }

    /**
     * Requires appConfig, the templates and article to be set. It picks the template by layout,
     * builds the ad unit path, starts subscription collectors for premium or metered articles,
     * requests grapeshot, then attempts an initial state calculation.
     */
    internal fun initialiseFromArticle() {
        articleTemplate = getArticleTemplate(articleHtmlTemplates)
        adMobArticleMPUId = appConfig.baseMobAd + "/" + ArticleUtils.extractAdUnitId(article, SectionUtils.getSectionAdUnitIds(appConfig.sections))
        subscribeToSubscriptionEventsIfPremiumOrMetered()
        fetchGrapeshot()
        maybeCalculateState()
    }

    /**
     * Clears the error flag and cancels any earlier fetch job before launching a new one. The URL
     * is built from appConfig, articleId, the optional cache buster and isFromNewFeed.
     */
    fun fetchArticle() {
        articleFetchErrorMutableLiveData.value = false
        articleFetchJob?.cancel()
        val articleUrl: String = EnvironmentSwitch.getArticleUrl(appConfig, articleId, cacheBusterTimestamp, isFromNewFeed)
        articleFetchJob = viewModelScope.launch {
            fetchArticleContent(articleUrl)
        }
    }

    /**
     * Stops the previous request before replacing the listener. Results are delivered with
     * postValue, so the callback may arrive on any thread, and null results are ignored.
     */
    private fun fetchGrapeshot() {
        grapeshotListener?.stopRequest()

        grapeshotListener = object : GrapeshotUtils.GrapeshotListener() {
            override fun onFetched(grapeshot: String?) {
                if (grapeshot != null) {
                    grapeshotMutableLiveData.postValue(grapeshot)
                }
            }
        }
        GrapeshotUtils.requestGrapeshot(NetworkClient.getInstance(), appConfig, article, grapeshotListener)
    }


    /**
     * Undoes the listener registrations made in init and stops any pending grapeshot request.
     * Coroutines on viewModelScope are cancelled by the framework when the view model is cleared.
     */
    override fun onCleared() {
        super.onCleared()
        gigyaManager.removeListener(gigyaListener)
        grapeshotListener?.stopRequest()
        Prefs.unregisterSharedPreferenceListener(getApplication<Application>().applicationContext, sharedPreferencesListener)
        val cm = SdkPrivacyManager.getConsentManager(getApplication<Application>())
        cm.removeGlobalListener(this)
    }

    /**
     * Things need to happen due to login state change
     */
    private fun handleLoginStateChange() {
        // Clearing the state makes the next calculation count as a change, so the HTML is rebuilt
        // for the new login state even if the computed state matches the old one.
        currentArticleState = null
        _webSessionCookieLiveData.value = null // clear any existing session cookie
        // Login events can arrive before the article exists. In that case only the resets above
        // take effect.
        if (!articleInitialised()) return
        _showArticleBlockingSpinner.value = true
        // A metered non-subscriber needs a fresh meter reading for the new account, so the old
        // result is dropped and any running check is cancelled and restarted. All other cases
        // recalculate at once.
        if (article.isMetered && !subRepo.isSubscribed) {
            meteredAccessResult = null
            maybeDoMeteredAccessCheck(true)
        } else {
            calculateArticleStateAndUpdateHtmlIfChanged()
        }
    }

    /**
     * onLogin also hides the registration overlay before the shared state handling runs. onLogout
     * only runs that shared handling.
     */
    private fun getGigyaEventListener(): GigyaManager.GigyaEventListener {
        return object : GigyaManager.GigyaEventListener {
            override fun onLogin(newUser: Boolean) {
                _registrationOverlayVisibility.postValue(false)
                handleLoginStateChange()
            }

            override fun onLogout() {
                handleLoginStateChange()
            }
        }
    }

    /**
     * Free articles start no collectors. Subscription status is collected for every premium or
     * metered article, while packages are collected only if they have not already loaded
     * successfully.
     */
    private fun subscribeToSubscriptionEventsIfPremiumOrMetered() {
        // Not necessary unless we have a premium or metered article.
        if (!article.isPremium && !article.isMetered) {
            return
        }
        viewModelScope.launch {
            subRepo.getSubscribedStatus().collect(SubscriptionStatusCollector(this@SingleArticleFragmentViewModel))
        }
        if (subPackagesResult?.success == true) {
            // Already have packages - no need to initiate subscription event listening
            return
        }
        viewModelScope.launch {
            launch {
                recalculateAfterDelay()
            }
            // collect suspends this coroutine, so the delayed recalculation is launched as a
            // separate child to run alongside it.
            subRepo.getPackages().collect(SubscriptionPackagesCollector(this, this@SingleArticleFragmentViewModel))
        }
    }

    /**
     * Returns the repository's purchase Flow as LiveData, so the flow runs only while the result
     * is observed.
     */
    fun initiatePurchase(
        plan: SubscriptionPlan,
        href: String,
        referrer: String,
        activity: Activity,
    ): LiveData<FlipPayResult<Subscription>?> {
        return subRepo.initiatePurchase(plan, href, referrer, activity).asLiveData()
    }

    /**
     * Returns a new LiveData on each call, filled later by a viewModelScope coroutine.
     */
    fun getAltetraUserSegments(): LiveData<List<String>> {
        val liveData: MutableLiveData<List<String>> = MutableLiveData()
        viewModelScope.launch {
            loadAltetraUserSegments(liveData)
        }
        return liveData
    }

    /**
     * Compute the state for article display given metered, registration and premium status. Also regenerates
     * HTML if given state has changed.
     */
    internal fun calculateArticleStateAndUpdateHtmlIfChanged(accountInfo: AccountInfo? = GigyaManager.getInstance().accountInfo) {
        // Read once into a local so that the type check on res below can smart-cast, which a var
        // property with a private setter does not allow.
        val res = meteredAccessResult
        // The branch order sets precedence: subscription first, then premium, metered and finally
        // registration. For example, a logged-in metered reader with Success(access=true,
        // itemUsed=true, itemsUsed=3, itemsLimit=3) gets NotBlockedShowMeteringSoftNudge. The same
        // reader with access=false and packages not loaded gets
        // BlockedShowMeteringExpiredPackagesError.
        val computedArticleState = when {
            (subRepo.isSubscribed) -> ArticleState.NotBlocked
            (article.isPremium) -> {
                // A null result and a result whose success is not true both select the error
                // variant.
                if (subPackagesResult == null || subPackagesResult?.success != true) {
                    ArticleState.BlockedShowSubscribePackagesError
                } else {
                    ArticleState.BlockedShowSubscribe
                }
            }
            (article.isMetered) -> {
                // The logged-out check comes first, so a stored meter result is ignored for a
                // logged-out user. A Fail or null result falls through to the mandatory-fields
                // check and then to NotBlocked.
                when {
                    (!gigyaManager.isLoggedIn) -> ArticleState.BlockedShowMeteringRegisterOrLogIn
                    (res is MeteredResult.Success) -> {
                        val response: MeteredAccessResponse =
                            res.meteredAccessResponse
                        if (response.access) {
                            // The soft nudge appears only when this read consumed an item and
                            // usage is now exactly at the limit.
                            if (response.itemUsed && response.itemsUsed == response.itemsLimit) {
                                ArticleState.NotBlockedShowMeteringSoftNudge(response)
                            } else {
                                ArticleState.NotBlockedShowMetering(response)
                            }
                        } else {
                            if (subPackagesResult == null || subPackagesResult?.success != true) {
                                ArticleState.BlockedShowMeteringExpiredPackagesError(response)
                            } else {
                                ArticleState.BlockedShowMeteringExpired(response)
                            }
                        }
                    }

                    // A null accountInfo skips this branch, so missing account data alone does not
                    // block the article.
                    accountInfo != null && !UserHasMandatoryFieldsUseCase(
                        accountInfo,
                        appConfig.mandatoryFirstPartyDataFields
                    ).invoke() -> {
                        ArticleState.BlockedShowMeteringIncompleteUserData
                    }

                    else -> ArticleState.NotBlocked
                }
            }

            // Reached only for non-subscribed articles that are neither premium nor metered.
            articleRequiresRegistration() -> ArticleState.BlockedShowRegistration
            else -> ArticleState.NotBlocked
        }

        // Only a changed state rebuilds the HTML and resets tab tracking and scroll position. When
        // the state is unchanged and is NotBlockedShowMetering, only the meter-count LiveData is
        // updated.
        if (computedArticleState != currentArticleState) {
            currentArticleState = computedArticleState

            // reset tab tracking state
            showingAnnualTab = false
            alreadyTrackedMonthlySubsViewed = false
            alreadyTrackedAnnualSubsViewed = false

            webViewLastScrollY = 0 // reset WebView scroll state back to top

            updateArticleHtml(computedArticleState)

            // Need to refresh WebView page here to show overlay
            if (currentArticleState is ArticleState.BlockedShowRegistration) {
                _registrationOverlayVisibility.postValue(true)
            }
        } else if (computedArticleState is ArticleState.NotBlockedShowMetering) {
            _updateMeteredAccessCount.value = res?.meteredAccessResponse
        }
    }

    /**
     * Articles with no media go through PageBuilder; otherwise ArticleComposer builds the page.
     * The insertion paragraph is the registration overlay paragraph for BlockedShowRegistration,
     * the metered blocker paragraph for metered blocked states, and the subscriptions paragraph
     * otherwise. It reads currentArticleState, which the caller has already set to articleState.
     */
    private fun updateArticleHtml(articleState: ArticleState) {
        if (article.media.size == 0) {
            updateArticleHtmlUsingMultimedia()
        } else {
            var paragraphNumber = appConfig.insertSubscriptionsAfterParagraph
            if (currentArticleState is ArticleState.BlockedShowRegistration) {
                paragraphNumber = appConfig.gigyaConfig.overlayParagraphNumber
            } else if (currentArticleState?.isMeteredBlockedState() == true) {
                paragraphNumber = appConfig.insertMeteredBlockerAfterParagraph
            }

            // The last two arguments are the plan list, which may be null, and a load-error flag
            // that is true unless packages loaded with success true.
            val articleComposer = ArticleComposer(
                getApplication(),
                htmlSnippets, articleTemplate,
                appConfig, article, section,
                TextSizeManager.readTextSize(getApplication()), isRelatedArticle, adMobArticleMPUId,
                readMoreArticles, getOutbrainWidgetId(), (meteredAccessResult as? MeteredResult.Success)?.meteredAccessResponse,
                gigyaManager.isLoggedIn, articleState, paragraphNumber, subPackagesResult?.result,
                subPackagesResult?.success != true
            )
            // The spinner is hidden only after new HTML is set.
            _articleHtml.value = articleComposer.composeHtml()

            _showArticleBlockingSpinner.value = false
        }
    }

    /**
     * Builds one of three PageBuilder pages: pre-subscription for the six non-registration blocked
     * states, pre-registration for BlockedShowRegistration, or the full article for the NotBlocked
     * variants and a null state. As in the composer path, metered blocked states place the blocker
     * at insertMeteredBlockerAfterParagraph and the others at insertSubscriptionsAfterParagraph.
     */
    private fun updateArticleHtmlUsingMultimedia() {
        val pageBuilder = PageBuilder.getInstance(getApplication(), htmlSnippets)
        val subscriptionPackagesLoadError = subPackagesResult == null || subPackagesResult?.success != true
        val outputHtml = when (currentArticleState) {
            is ArticleState.BlockedShowMeteringExpired,
            is ArticleState.BlockedShowMeteringExpiredPackagesError,
            is ArticleState.BlockedShowMeteringRegisterOrLogIn,
            is ArticleState.BlockedShowSubscribe,
            is ArticleState.BlockedShowSubscribePackagesError,
            is ArticleState.BlockedShowMeteringIncompleteUserData -> {
                val paragraphNumber =
                    if (currentArticleState?.isMeteredBlockedState() == true) appConfig.insertMeteredBlockerAfterParagraph else appConfig.insertSubscriptionsAfterParagraph
                pageBuilder.createArticlePageForPreSubscription(
                    articleTemplate,
                    article,
                    sectionColor,
                    TextSizeManager.readTextSize(getApplication()),
                    subPackagesResult?.result,
                    gigyaManager.isLoggedIn,
                    subscriptionPackagesLoadError,
                    paragraphNumber,
                    appConfig,
                    section,
                    getOutbrainWidgetId(),
                    meteredAccessResult?.meteredAccessResponse,
                    getApplication(),
                )
            }

            ArticleState.BlockedShowRegistration -> {
                pageBuilder.createArticlePageForPreRegistration(
                    articleTemplate,
                    article,
                    sectionColor,
                    TextSizeManager.readTextSize(getApplication()),
                    appConfig.gigyaConfig.overlayParagraphNumber,
                    appConfig,
                    section,
                )
            }

            else -> {
                // Meter counts are passed only for NotBlockedShowMetering; the soft-nudge variant
                // receives null here.
                val meteredItemsUsed =
                    if (currentArticleState is ArticleState.NotBlockedShowMetering) {
                        meteredAccessResult?.meteredAccessResponse
                    } else null

                val application = getApplication<Application>()

                pageBuilder.createArticlePage(
                    articleTemplate,
                    appConfig,
                    article,
                    sectionColor,
                    TextSizeManager.readTextSize(application),
                    isRelatedArticle,
                    invalidateCache,
                    section.categoryName ?: "",
                    adMobArticleMPUId,
                    readMoreArticles,
                    getOutbrainWidgetId(),
                    section,
                    meteredItemsUsed,
                    gigyaManager.isLoggedIn,
                    currentArticleState
                )
            }
        }
        _articleHtml.value = outputHtml
        _showArticleBlockingSpinner.value = false
    }

    /**
     * Tags the article-load performance trace with a wall-type name. The when is an expression
     * over a sealed class, so adding an ArticleState variant requires a new branch here. The soft
     * nudge reports the same tag as NotBlockedShowMetering.
     */
    private fun updatePerformanceAnalytics() {
        val articleState = currentArticleState
        if (articleState != null) {
            val wallTypeTag = when (articleState) {
                is ArticleState.NotBlocked -> "NotBlocked"
                is ArticleState.NotBlockedShowMetering -> "NotBlockedShowMetering"
                is ArticleState.BlockedShowMeteringExpired -> "BlockedShowMeteringExpired"
                is ArticleState.BlockedShowMeteringExpiredPackagesError -> "BlockedShowMeteringExpiredPackagesError"
                is ArticleState.BlockedShowMeteringRegisterOrLogIn -> "BlockedShowRegisterOrLogInPrompt"
                is ArticleState.BlockedShowMeteringIncompleteUserData -> "BlockedShowMeteringIncompleteUserData"
                is ArticleState.BlockedShowRegistration -> "BlockedShowRegistrationPrompt"
                is ArticleState.BlockedShowSubscribe -> "BlockedShowSubscribePrompt"
                is ArticleState.BlockedShowSubscribePackagesError -> "BlockedShowSubscribePromptPackagesError"
                is ArticleState.NotBlockedShowMeteringSoftNudge -> "NotBlockedShowMetering"
            }
            PerformanceManager.getInstance().addArticleLoadWallTypeToTrace(article.id, wallTypeTag)
        }
    }

    /**
     * Returns false when gigyaConfig is null, so without that config no article is
     * registration-walled.
     */
    private fun articleRequiresRegistration(): Boolean {
        val niceToRegistrationLoginConfig = gigyaManager.gigyaConfig ?: return false
        return (
                !niceToRegistrationLoginConfig.isDisableRegistrationLoginPromptInArticles
                        && article.requiresRegistration()
                        && !gigyaManager.isLoggedIn
                )
    }

    /**
     * Chooses the tablet or phone widget id from the is_tablet resource. Missing outbrain config
     * or a missing id yields an empty string.
     */
    fun getOutbrainWidgetId(): String {
        val isTablet = getApplication<Application>().resources.getBoolean(R.bool.is_tablet)

        val outbrainConfig = section.outbrainConfig ?: return ""

        return (if (isTablet) {
            outbrainConfig.androidTabletArticleFooterWidgetId
        } else {
            outbrainConfig.androidArticleFooterWidgetId
        }) ?: ""
    }

    /**
     * Layouts not listed here fall back to the default template.
     */
    private fun getArticleTemplate(articleHtmlTemplates: GeneralConfig.ArticleTemplates): String =
        when (article.articleLayout) {
            Article.ArticleLayout.FEATURED -> articleHtmlTemplates.articleTemplateFeatured
            Article.ArticleLayout.OPED -> articleHtmlTemplates.articleTemplateOpEd
            Article.ArticleLayout.LISTICLE1 -> articleHtmlTemplates.articleTemplateListicle1
            Article.ArticleLayout.LISTICLE2 -> articleHtmlTemplates.articleTemplateListicle2
            else -> articleHtmlTemplates.articleTemplateDefault
        }

    /**
     * Reads the repository's current value on each call rather than the subPackagesResult
     * snapshot.
     */
    fun getSubscriptionPackages(): List<SubscriptionPlan>? {
        val res = subRepo.getPackages().value
        return res?.result
    }

    /**
     * Latest metered check outcome. A Success stops further checks until a login change clears it,
     * while Fail lets the next resume or visibility change retry.
     */
    var meteredAccessResult: MeteredResult? = null
        private set

    sealed class MeteredResult(open val meteredAccessResponse: MeteredAccessResponse? = null) {
        data class Success(override val meteredAccessResponse: MeteredAccessResponse) :
            MeteredResult(meteredAccessResponse)

        /**
         * Stored without an exception when the request times out or returns null.
         */
        data class Fail(val exception: Throwable? = null) : MeteredResult()
    }

    /**
     * Combine app lifecycle state and user visibility state into one 'isVisible' state
     */
    fun articleNoLongerVisible() {
        // Only clears the flag. Running jobs continue, but later checks, recalculations and
        // analytics are skipped until the article becomes visible again.
        articleVisible = false
    }

    /**
     * Covers a screen that resumes while already visible. It reruns the metered check, which does
     * nothing after a Success, and then recalculates the state.
     */
    fun articleResumed() {
        if (articleVisible && articleInitialised()) {
            maybeDoMeteredAccessCheck()
            maybeCalculateState()
        }
    }

    /**
     * Acts only on the transition to visible. The metered check is started before analytics, and
     * analytics fire only if a state has already been computed.
     */
    fun articleBecameVisible(sectionName: String?, trackingDispatcher: TrackingDispatcher) {
        if (!articleVisible) {
            articleVisible = true
            if (articleInitialised()) {
                maybeDoMeteredAccessCheck()
                fireArticleAnalyticsIfVisibleAndStateKnown(sectionName, trackingDispatcher)
                maybeCalculateState()
            }
        }
    }

    /**
     * Re-calculate the article state, in case some real-time state has changed, such as metered,
     * subscribed or logged in changing.
     */
    private fun maybeCalculateState() {
        // Only recalculate if article currently visible to user.
        if (!articleVisible) return
        // Non-free articles for non-subscribers are only calculated here when premium and packages are known
        if (!article.isFree) {
            // For a non-subscriber reading a non-free article, the state is computed here only for
            // premium articles whose packages result exists, even an unsuccessful one. Any other
            // non-free article, such as a metered one, waits for maybeDoMeteredAccessCheck to
            // compute its state. Subscribers and free articles always recalculate.
            if (!subRepo.isSubscribed) {
                if (!article.isPremium || subPackagesResult == null) {
                    return
                }
            }
        }
        calculateArticleStateAndUpdateHtmlIfChanged()
    }

    /**
     * Called once the page has loaded. It records the wall type on the trace, then fires analytics
     * if the article is visible.
     */
    fun articleHtmlLoaded(sectionName: String?, trackingDispatcher: TrackingDispatcher) {
        if (articleInitialised()) {
            updatePerformanceAnalytics()
            fireArticleAnalyticsIfVisibleAndStateKnown(sectionName, trackingDispatcher)
        }
    }

    /**
     * Fire an analytics event for the current article/state only if the state is calculated and we are
     * certain the user is currently viewing it.
     *
     * If the event is fired, the transferred deeplink values are removed.
     *
     * @param trackingDispatcher
     */
    private fun fireArticleAnalyticsIfVisibleAndStateKnown(
        sectionName: String?,
        trackingDispatcher: TrackingDispatcher,
    ) {
        // Copied to a local so it can be smart-cast after the null check.
        val articleState = currentArticleState
        if (articleVisible && articleState != null) {
            trackingDispatcher.trackArticleState(
                article,
                sectionName,
                articleState,
                openType,
                originalDeeplinkUrl,
                referrerDeeplinkUrlHost,
                appConfig
            )

            // Only the plain subscribe wall records a subscriptions view here, subject to the
            // once-per-tab flags.
            if (articleState is ArticleState.BlockedShowSubscribe) {
                trackSubscriptionsViewed(trackingDispatcher)
            }

            // Remove values for deep links already fired.
            openType = PushAndDeepLinkUtils.OpenType.DEFAULT
            // referrerDeeplinkUrlHost is kept, so later tracking from this view model reports a
            // default open type with the original referrer host.
            originalDeeplinkUrl = null
        }
    }

    /**
     * Checks access to a metered article via running coroutine to perform network action.
     */
    internal fun maybeDoMeteredAccessCheck(cancelCurrentCheck: Boolean = false) {
        // If visible, article needs metering, not subscribed and not already checked
        if (!articleVisible || !article.isMetered || subRepo.isSubscribed || meteredAccessResult is MeteredResult.Success) {
            return
        }
        // handleLoginStateChange passes true, so a check started under the previous login state is
        // cancelled. Otherwise a running check is left to finish and no second one starts.
        if (cancelCurrentCheck) {
            meteredCheckJob?.cancel()
        }
        if (meteredCheckJob?.isActive == true) {
            return
        }
        meteredCheckJob = (viewModelScope.launch {
            _showArticleBlockingSpinner.postValue(true)

            // Mandatory fields are checked against cached account info first, then against freshly
            // fetched info. If the fresh info still lacks them, the state is computed with it,
            // which gives BlockedShowMeteringIncompleteUserData for a logged-in user with non-null
            // info. The meter request is then skipped and meteredAccessResult is left unchanged.
            if (!UserHasMandatoryFieldsUseCase(GigyaManager.getInstance().accountInfo, appConfig.mandatoryFirstPartyDataFields).invoke()) {
                val accountInfo = GigyaManager.getInstance().fetchAccountInfo()

                if (!UserHasMandatoryFieldsUseCase(accountInfo, appConfig.mandatoryFirstPartyDataFields).invoke()) {
                    calculateArticleStateAndUpdateHtmlIfChanged(accountInfo)
                    _showArticleBlockingSpinner.postValue(false)
                    return@launch
                }
            }

            val newAccessResponse =
                withTimeoutOrNull(5000) { // Request the metered check
                    requestNewAccessResponse()
                }
            ensureActive() // Check whether metered job is still active, in case cancelCurrentCheck set
            // A Fail result is stored so that the next resume or visibility change retries the
            // check.
            meteredAccessResult = when (newAccessResponse != null) {
                true -> MeteredResult.Success(newAccessResponse)
                false -> MeteredResult.Fail()
            }
            calculateArticleStateAndUpdateHtmlIfChanged()
            _showArticleBlockingSpinner.postValue(false)
            // Runs after the state calculation so that the fullscreen decision uses the new
            // result.
            updateShouldShowMeteredFullscreenBlocker()
            updateUserProperties()
        })
    }

    // If the user has hit the meter limit, determines whether to show a full screen blocking
    // prompt.
    private fun updateShouldShowMeteredFullscreenBlocker() {
        if (!articleVisible || !article.isMetered) {
            return
        }

        // The blocker can only be shown to a logged-in reader who was denied access, and only when
        // the configured interval is positive.
        val meteredAccessResponse: MeteredAccessResponse =
            meteredAccessResult?.meteredAccessResponse ?: return

        if (!gigyaManager.isLoggedIn || meteredAccessResponse.access) {
            return
        }

        // Grab the interval
        val flipPayConfig = appConfig.flipPayConfig ?: return

        // A null interval returns early; otherwise the value is widened to Long.
        val interval = flipPayConfig.fullScreenSubscriptionPromptUpdateIntervalSeconds?.let {
            return@let it.toLong()
        } ?: return

        if (interval <= 0) {
            return
        }

        val timestampForLastTimeBlockerShown: Long =
            Prefs.getMeteredContentLastShownLimitBlockerInSeconds(getApplication())

        // Current epoch time in whole seconds. With an interval of 86400 and a last-shown time of
        // 1000, nothing happens at 87399, while at 87400 the blocker fires and 87400 is stored.
        val currentTime = TimeUnit.SECONDS.convert(System.currentTimeMillis(), TimeUnit.MILLISECONDS)

        // If the interval in seconds has passed without showing a full screen blocking prompt,
        // show one again
        if ((currentTime - timestampForLastTimeBlockerShown) >= interval) {
            // Record when the blocker overlay was last shown
            Prefs.setMeteredContentLastShownLimitBlockerInSeconds(getApplication(), currentTime)
            // The timestamp is saved before the event is set, so the next check waits a full
            // interval from this moment.
            _showMeteredLimitFullBlocker.value = Event(true)
        }
    }

    /**
     * After each metered check, pushes the latest meter response into tag-manager user properties.
     * Non-metered articles and missing responses are skipped.
     */
    private fun updateUserProperties() {
        if (!article.isMetered) {
            return
        }

        meteredAccessResult?.meteredAccessResponse?.let {
            GoogleTagManagerClient.getInstance().updateUserPropertiesWithMeteredAccessResponse(it)
        }
    }

    /**
     * Tracks registration start only while the metered login wall is the current state.
     */
    fun trackRegShowIfMeteredPaywallShowing() {
        if (articleInitialised() && currentArticleState is ArticleState.BlockedShowMeteringRegisterOrLogIn) {
            GoogleTagManagerClient.getInstance().trackRegistrationStartFromMeteredPaywall(article)
        }
    }

    /**
     * Four states count as a metered paywall for subscription-start tracking. The expired
     * PackagesError and incomplete-data states are not included.
     */
    fun trackSubShowIfMeteredPaywallShowing() {
        if (articleInitialised()) {
            if (currentArticleState is ArticleState.BlockedShowMeteringExpired
                || currentArticleState is ArticleState.BlockedShowMeteringRegisterOrLogIn
                || currentArticleState is ArticleState.NotBlockedShowMetering
                || currentArticleState is ArticleState.NotBlockedShowMeteringSoftNudge
            ) {
                GoogleTagManagerClient.getInstance().trackSubscriptionStartFromMeteredPaywall(
                    article
                )
            }
        }
    }

    /**
     * Switches the tab, then tracks the view. Each tab is tracked at most once per article state.
     */
    fun monthlySubscriptionsTabClicked(trackingDispatcher: TrackingDispatcher) {
        showingAnnualTab = false
        if (articleInitialised()) {
            trackSubscriptionsViewed(trackingDispatcher)
        }
    }

    fun annualSubscriptionsTabClicked(trackingDispatcher: TrackingDispatcher) {
        showingAnnualTab = true
        if (articleInitialised()) {
            trackSubscriptionsViewed(trackingDispatcher)
        }
    }

    /**
     * Returns an empty list when there are no packages. If both monthly and yearly plans exist,
     * only the selected tab's kind is returned; otherwise all plans are. For example, monthly A
     * with yearly B on the annual tab gives [B], while yearly B and yearly C give both on either
     * tab.
     */
    private fun getPackagesCurrentlyShowing(): List<SubscriptionPlan> {
        val subscriptionPlans = getSubscriptionPackages()
        if (subscriptionPlans.isNullOrEmpty()) {
            return ArrayList()
        }
        return if (!isShowingMonthlyAndAnnualSubs(subscriptionPlans)) {
            subscriptionPlans
        } else if (showingAnnualTab) {
            subscriptionPlans.filter { plan: SubscriptionPlan ->
                plan.isYearly
            }
        } else {
            subscriptionPlans.filter { plan: SubscriptionPlan ->
                !plan.isYearly
            }
        }
    }

    /**
     * True only when there is at least one non-yearly plan and at least one yearly plan.
     */
    private fun isShowingMonthlyAndAnnualSubs(subscriptionPlans: List<SubscriptionPlan>) =
        subscriptionPlans.any { obj: SubscriptionPlan -> !obj.isYearly } &&
                subscriptionPlans.any { obj: SubscriptionPlan -> obj.isYearly }

    /**
     * The flag is set before the event is sent, so repeated tab clicks or state reports produce
     * one event per tab until a state change resets the flags. A new ArrayList of the visible
     * plans is passed.
     */
    private fun trackSubscriptionsViewed(trackingDispatcher: TrackingDispatcher) {
        if (showingAnnualTab && !alreadyTrackedAnnualSubsViewed
            || !showingAnnualTab && !alreadyTrackedMonthlySubsViewed
        ) {
            if (showingAnnualTab) {
                alreadyTrackedAnnualSubsViewed = true
            } else {
                alreadyTrackedMonthlySubsViewed = true
            }
            trackingDispatcher.trackSubscriptionsViewFromArticle(
                ArrayList(
                    getPackagesCurrentlyShowing()
                ), article
            )
        }
    }

    /**
     * Kotlin's lateinit check, used to keep reads of article from throwing before it is set.
     */
    private fun articleInitialised(): Boolean {
        return this::article.isInitialized
    }

    /**
     * The consent JavaScript is read in a coroutine. Setting value directly works because
     * viewModelScope runs on the main dispatcher.
     */
    override fun onConsentChanged() {
        viewModelScope.launch {
            val cm = SdkPrivacyManager.getConsentManager()
            _webviewConsentLiveData.value = cm.getWebViewConsentJavascript()
        }

    }

    /**
     * A null cookie is reported as Fail. handleLoginStateChange clears the result back to null.
     */
    fun fetchWebSessionCookie() {
        viewModelScope.launch {
            val sessionCookie = GigyaManager.getInstance().getWebSessionCookie()
            if (sessionCookie == null) {
                _webSessionCookieLiveData.value = SessionCookieResult.Fail()
                return@launch
            }
            _webSessionCookieLiveData.value = SessionCookieResult.Success(sessionCookie)
        }
    }

    /**
     * Carries its own defaults through to the view model. readMoreArticles is non-null here,
     * although the view model accepts null, and isVisible becomes articleVisible.
     */
    class SingleArticleViewModelFactory(
        private val section: Section,
        private val article: Article?,
        private val articleId: String = "",
        private val cacheBusterTimestamp: Long? = null,
        private val sectionColor: String,
        private val isRelatedArticle: Boolean,
        private val invalidateCache: Boolean,
        private val readMoreArticles: ArrayList<Article>,
        private val application: Application,
        private val isVisible: Boolean,
        private val openType: PushAndDeepLinkUtils.OpenType?,
        private val originalDeeplinkUrl: String?,
        private val referrerDeeplinkUrlHost: String?,
        private val isFromNewFeed: Boolean = false,
    ) : ViewModelProvider.Factory {
        /**
         * The cast is unchecked, but the class test means the view model is assignable to T. Any
         * other class throws IllegalArgumentException.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            if (modelClass.isAssignableFrom(SingleArticleFragmentViewModel::class.java)) {
                return SingleArticleFragmentViewModel(
                    section = section,
                    article = article,
                    articleId = articleId,
                    cacheBusterTimestamp = cacheBusterTimestamp,
                    sectionColor = sectionColor,
                    isRelatedArticle = isRelatedArticle,
                    invalidateCache = invalidateCache,
                    readMoreArticles = readMoreArticles,
                    application = application,
                    articleVisible = isVisible,
                    openType = openType,
                    originalDeeplinkUrl = originalDeeplinkUrl,
                    referrerDeeplinkUrlHost = referrerDeeplinkUrlHost,
                    isFromNewFeed = isFromNewFeed
                ) as T
            }
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }
}
