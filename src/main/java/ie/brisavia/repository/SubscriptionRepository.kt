/*
 * Keeps the user's subscription state from the FlipPay billing SDK in state flows and saves it to
 * shared preferences, so a restart begins with the last known status. A single instance is created
 * by init with an Application and fetched through getInstance. fullyInitialise must then run to
 * load the general config, build the SDK and start a repeating status refresh. Every status change
 * is written to disk, and any value other than Pending triggers a forced home-delivery lookup.
 * Purchases, plans, e-paper and metered-access calls all use the same SDK reference and give null
 * or an error result while it is absent.
 */
package ie.brisavia.repository

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.os.Handler
import android.os.Looper
import com.android.volley.VolleyError
import ie.brisavia.billing.flip_pay.implementation.FlipPayResult
import ie.brisavia.billing.flip_pay.interface_.FlipPayUserInfoInterface
import ie.brisavia.billing.flip_pay.models.Subscription
import ie.brisavia.billing.flip_pay.models.UserInfo
import ie.brisavia.billing.sdk.FlipPayBillingSDK
import ie.brisavia.billing.sdk.model.EPaperSubscription
import ie.brisavia.billing.sdk.model.HomeDeliverySubscription
import ie.brisavia.billing.sdk.model.MeteredAccessResponse
import ie.brisavia.billing.sdk.model.SubscriptionPlan
import ie.brisavia.manager.config.GeneralConfigManager
import ie.brisavia.model.generalconfig.FlipPayConfig
import ie.brisavia.model.generalconfig.GeneralConfig
import ie.brisavia.model.generalconfig.Sections
import ie.brisavia.model.generalconfig.Snippet
import ie.brisavia.registration.GigyaManager
import ie.brisavia.util.JSONUtils
import ie.brisavia.util.Prefs
import java.util.ArrayList
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * Coroutines launched by this class run in a MainScope, so their bodies run on the main
 * dispatcher.
 */
class SubscriptionRepository private constructor(context: Context) : CoroutineScope by MainScope() {

    private val appContext: Context
    private val sharedPreferences: SharedPreferences

    // ** Flows **.

    private val subscriptionStatus: MutableStateFlow<SubscriptionStatus>
    /**
     * Starts as null, and each completed home-delivery fetch replaces it with its result, even
     * when that result is null.
     */
    private val homeDeliverySubscription = MutableStateFlow<HomeDeliverySubscription?>(null)
    /**
     * Stays null until the SDK's plan flow first emits.
     */
    private val packages = MutableStateFlow<FlipPayResult<ArrayList<SubscriptionPlan>>?>(null)

    /**
     * Because every finished status fetch posts the runnable below again, this handler turns
     * doSubStatusUpdate into a repeating poll.
     */
    private val retryHandler = Handler(Looper.getMainLooper())
    private val retryRunnable = Runnable { doSubStatusUpdate() }

    /**
     * Non-null while a status fetch is running, and doSubStatusUpdate starts no second fetch while
     * it is set.
     */
    private var subscriptionStatusJob: Job? = null
    private var homeDeliverySubscriptionJob: Job? = null

    /**
     * The refresh interval in minutes, taken from config. While it is null, no follow-up fetch is
     * scheduled.
     */
    var retryTime: Long? = null

    /**
     * Blocks a second initiatePurchase until the running purchase coroutine reaches its last line,
     * whether the purchase succeeded or failed.
     */
    private var currentlyPurchasing = false

    /**
     * Set before the config request is made, so repeated calls to fullyInitialise send only one
     * request.
     */
    private var configured = false

    /**
     * Stays null until the config supplies FlipPay settings. Every SDK-backed call checks it
     * first.
     */
    private var flipPayBillingSDK: FlipPayBillingSDK? = null

    val isSubscribed: Boolean
        get() = subscriptionStatus.value.isSubscribed

    /**
     * Gives a value only in the Subscribed state. Pending and NotSubscribed both give null.
     */
    val subscription: Subscription?
        get() {
            val subscriptionStatus = this.subscriptionStatus.value
            if (subscriptionStatus is SubscriptionStatus.Subscribed) {
                return subscriptionStatus.subscription
            }
            return null
        }

    sealed class SubscriptionStatus {
        object Pending : SubscriptionStatus()
        object NotSubscribed : SubscriptionStatus()
        data class Subscribed(val subscription: Subscription) : SubscriptionStatus()

        val isSubscribed: Boolean
            get() {
                return this is Subscribed
            }
    }

    /**
     * Keeps only the application context, so the caller's Activity is not held by the listener. If
     * sections or flipPayConfig is null, initialise does nothing.
     */
    fun fullyInitialise(context: Context) {
        if (!configured) {
            configured = true
            val appContext = context.applicationContext
            GeneralConfigManager.getInstance(appContext)
                .getConfig(object : GeneralConfigManager.ConfigListener {
                    override fun onConfigObtained(
                        sections: Sections?,
                        articleTemplates: GeneralConfig.ArticleTemplates?,
                        htmlTemplates: ArrayList<Snippet>?
                    ) {
                        initialise(sections?.flipPayConfig, appContext)
                    }

                    override fun onConfigError(error: VolleyError?) {}
                })
        }
    }

    /**
     * Builds the SDK only on the first call that has a non-null config. The user-info callback is
     * registered before the first status fetch, so that fetch can authenticate the user.
     */
    private fun initialise(flipPayConfig: FlipPayConfig?, context: Context) {
        if (flipPayBillingSDK == null && flipPayConfig != null) {
            flipPayBillingSDK = FlipPayBillingSDK.getInstance(context.applicationContext, flipPayConfig)
            flipPayBillingSDK?.let { billingSdk ->
                billingSdk.setUserInfoCallback(object : FlipPayUserInfoInterface {

                    // Fetched once, when the callback object is created.
                    val gigyaManager: GigyaManager = GigyaManager.getInstance()

                    override suspend fun getUserInfoForAuthenticate(): UserInfo? {
                        return gigyaManager.getUserInfo()
                    }

                    override fun getUid(): String? {
                        return gigyaManager.userId
                    }
                })
            }
            // For example, a retryTimeMins of 15 becomes 15L here, and doSubStatusUpdate turns it
            // into 900000 ms.
            retryTime = flipPayConfig.retryTimeMins.toLong()

            doSubStatusUpdate()

            // Collects for the life of the scope. Each plan result, success or error, replaces
            // packages.
            launch {
                flipPayBillingSDK?.subscriptionPlans?.collect {
                    packages.value = it
                }
            }

            // A StateFlow replays its current value, so the status loaded from disk is written
            // back at once and triggers a home-delivery fetch. Equal values are not re-emitted, so
            // a poll that returns the same NotSubscribed, or an equal Subscribed data object,
            // causes no new write or fetch.
            launch {
                subscriptionStatus.collect {
                    writeSubscriptionStatusToDisk(it)
                    if (it != SubscriptionStatus.Pending) {
                        getHomeDeliverySubscription(true)
                    }
                }
            }
        }
    }

    /**
     * The call returns the shared flow at once, and the fetched value arrives later. With force, a
     * running fetch is replaced by a new one. With check, a fetch starts only if none is running.
     */
    @JvmOverloads
    fun getSubscribedStatus(
        force: Boolean = false,
        check: Boolean = false
    ): StateFlow<SubscriptionStatus> {
        if (force) {
            // A cancelled fetch never reaches its own cleanup, so the job is cleared here, or
            // doSubStatusUpdate would refuse to start.
            subscriptionStatusJob?.cancel()
            subscriptionStatusJob = null
            doSubStatusUpdate()
        } else if (check) {
            doSubStatusUpdate()
        }

        return subscriptionStatus
    }

    /**
     * Does nothing before the SDK exists or while a fetch is running. Removing the pending
     * callbacks keeps at most one delayed refresh queued.
     */
    private fun doSubStatusUpdate() {
        if (flipPayBillingSDK != null && subscriptionStatusJob == null) {
            retryHandler.removeCallbacksAndMessages(null)
            subscriptionStatusJob = launch {
                val subscriptionResult = flipPayBillingSDK!!.getSubscription()
                // A failed fetch keeps the previous status but still schedules the next retry
                // below.
                if (subscriptionResult.success) {
                    val subscription = subscriptionResult.result
                    if (subscription != null) {
                        subscriptionStatus.value = SubscriptionStatus.Subscribed(subscription)
                    } else {
                        subscriptionStatus.value = SubscriptionStatus.NotSubscribed
                    }
                }
                // Cleared before the retry is posted, so that the retry run can start a new fetch.
                subscriptionStatusJob = null
                retryTime?.let {
                    retryHandler.postDelayed(
                        retryRunnable,
                        TimeUnit.MINUTES.toMillis(it)
                    )
                }
            }
        }
    }

    /**
     * Returns the current flow untouched if the SDK is missing. With neither flag set, it only
     * returns the cached value.
     */
    @JvmOverloads
    fun getHomeDeliverySubscription(
        force: Boolean = false,
        check: Boolean = false
    ): StateFlow<HomeDeliverySubscription?> {
        if (flipPayBillingSDK != null) {
            if (force) {
                homeDeliverySubscriptionJob?.cancel()
                homeDeliverySubscriptionJob = null
            }
            if (check || force) {
                if (homeDeliverySubscriptionJob == null) {
                    homeDeliverySubscriptionJob = launch {
                        val homeDeliverySubscriptionResult =
                            flipPayBillingSDK!!.getHomeDeliverySubscription()
                        homeDeliverySubscription.value = homeDeliverySubscriptionResult
                        homeDeliverySubscriptionJob = null
                    }
                }
            }
        }

        return homeDeliverySubscription
    }

    fun getPackages(): StateFlow<FlipPayResult<ArrayList<SubscriptionPlan>>?> {
        return packages
    }

    /**
     * Each call makes a new flow that holds null until the SDK answers. Without an SDK, it stays
     * null.
     */
    fun getEPaperSubscription(): StateFlow<EPaperSubscription?> {
        val epSubscription = MutableStateFlow<EPaperSubscription?>(null)
        val localRef = flipPayBillingSDK
        if (localRef != null) {
            launch {
                epSubscription.value = localRef.getEPaperSubscription()
            }
        }
        return epSubscription
    }

    /**
     * A suspending form of the call above that returns the SDK's answer directly, or null when
     * there is no SDK.
     */
    suspend fun getEpaperSubscription(): EPaperSubscription? {
        return flipPayBillingSDK?.getEPaperSubscription()
    }

    /**
     * Errors are returned as an already-filled result. On success, the status is set to Subscribed
     * directly, and through the collector in initialise that also writes it to disk and fetches
     * home delivery.
     */
    fun initiatePurchase(
        plan: SubscriptionPlan,
        href: String,
        referrer: String,
        activity: Activity
    ): StateFlow<FlipPayResult<Subscription>?> {
        val iapProduct = plan.iapProduct
        val result = MutableStateFlow<FlipPayResult<Subscription>?>(null)
        val localRef = flipPayBillingSDK
        if (localRef == null) {
            result.value = FlipPayResult(
                "In app purchases disabled"
            )
        } else if (currentlyPurchasing) {
            result.value = FlipPayResult(
                "Already making a purchase"
            )
        } else {
            currentlyPurchasing = true
            launch {
                val subscriptionResult =
                    localRef.purchaseSubscription(iapProduct, href, referrer, activity)
                result.value = subscriptionResult
                if (subscriptionResult.success) {
                    val subscription = subscriptionResult.result
                    if (subscription != null) {
                        subscriptionStatus.value = SubscriptionStatus.Subscribed(subscription)
                        // a successful purchase should show the subscriber onboarding
                        Prefs.setShouldShowSubscriberOnBoarding(appContext, true)
                        // The premium-plus flag is true only when a badge exists and its
                        // premiumPlus is set. Otherwise it is stored as false.
                        val badge = plan.flipPayProduct.badge
                        if (badge != null) {
                            if (badge.premiumPlus) {
                                Prefs.setWasPurchasedSubscriptionPremiumPlus(appContext, true)
                            } else {
                                Prefs.setWasPurchasedSubscriptionPremiumPlus(appContext, false)
                            }
                        } else {
                            Prefs.setWasPurchasedSubscriptionPremiumPlus(appContext, false)
                        }
                    }
                }
                currentlyPurchasing = false
            }
        }

        return result
    }

    /**
     * Waits for any running status fetch, so the check below uses the newest status. Subscribers
     * get null without the SDK being called.
     */
    suspend fun getMeteredAccessToArticle(articleId: String): MeteredAccessResponse? {
        subscriptionStatusJob?.join()
        if (subscriptionStatus.value.isSubscribed) {
            return null
        }
        val localRef = flipPayBillingSDK
        return localRef?.getMeteredAccessToArticle(articleId)
    }

    suspend fun getFlipPayAuthToken(): String? {
        val localRef = flipPayBillingSDK
        return if (localRef != null) localRef.getAuthToken() else null
    }

    /**
     * Any exception from parsing is swallowed, and the result then falls back to NotSubscribed.
     */
    private fun getSubscriptionStatusFromDisk(): SubscriptionStatus {
        var subscription: Subscription? = null
        try {
            subscription = JSONUtils.convertToObject(
                sharedPreferences.getString(PREFS_KEY_SUBSCRIBER, "") ?: "",
                Subscription::class.java
            )
        } catch (_: Exception) {
        }
        return if (subscription != null) SubscriptionStatus.Subscribed(subscription) else SubscriptionStatus.NotSubscribed
    }

    /**
     * A status that is not Subscribed, or one that fails to serialise, stores an empty string.
     * apply writes to disk asynchronously.
     */
    private fun writeSubscriptionStatusToDisk(subscriptionStatus: SubscriptionStatus) {
        val subscription =
            if (subscriptionStatus is SubscriptionStatus.Subscribed) subscriptionStatus.subscription else null
        var subscriptionJson = ""
        if (subscription != null) {
            try {
                subscriptionJson = JSONUtils.convertToJsonString(subscription)
            } catch (_: Exception) {
            }
        }
        sharedPreferences.edit()
            .putString(PREFS_KEY_SUBSCRIBER, subscriptionJson)
            .apply()
    }

    companion object {

        private const val PREFS = "subscription_repo_prefs"
        /**
         * Stored entries are read under this exact spelling, so changing it would lose the saved
         * status.
         */
        private const val PREFS_KEY_SUBSCRIBER = "subcriber"

        private const val TAG = "SubscriptionRepository"

        /**
         * Volatile makes the instance written by init visible to getInstance calls on other
         * threads.
         */
        @Volatile
        private var INSTANCE: SubscriptionRepository? = null

        /**
         * Not synchronized. Only the first call with a null instance creates one, and later calls
         * are ignored.
         */
        fun init(application: Application) {
            if (INSTANCE == null) {
                val applicationContext = application.applicationContext
                INSTANCE = SubscriptionRepository(applicationContext)
            }
        }

        /**
         * Throws if init has not yet been called with an Application.
         */
        @JvmStatic
        @Synchronized
        fun getInstance(): SubscriptionRepository {
                if (INSTANCE == null) {
                    throw RuntimeException("SubscriptionRepository must be initialised with an Application instance.")
                }
                return INSTANCE ?: throw RuntimeException(
                    "SubscriptionRepository must be initialised with an Application instance."
                )
            }
    }

    /**
     * Runs after the property initializers above it. It seeds the status from disk, so
     * isSubscribed reflects the last saved state before any network fetch.
     */
    init {
        appContext = context.applicationContext
        sharedPreferences = appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

        subscriptionStatus = MutableStateFlow<SubscriptionStatus>(getSubscriptionStatusFromDisk())
    }
}
