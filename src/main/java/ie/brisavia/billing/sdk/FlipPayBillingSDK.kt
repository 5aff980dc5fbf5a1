/*
 * Combines Play Billing purchase data with server access checks to decide what the current user
 * may read, and reports it as a subscription, e-paper details, metered article access or
 * home-delivery status. Each public query reads the current Play subscription through
 * getPurchaseTokenFromStore, and checkAccess then acknowledges it, validates it with flipPayApi
 * once per token and user, and asks userAccess about one item group. A PurchaseCache stored as
 * JSON in SharedPreferences keeps the last token, the uid it was validated for and the last
 * subscription, so repeat calls skip revalidation. Auth tokens come from the registered
 * FlipPayUserInfoInterface, and one shared coroutine in getAuthDetails fetches them. When access
 * is denied or the check fails, checkAccess can refresh subscriptionPlans with prices verified
 * against Play SKUs.
 */
package ie.brisavia.billing.sdk

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.util.Log

import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchaseHistoryRecord
import com.android.billingclient.api.SkuDetails
import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.ObjectMapper

import ie.brisavia.billing.flip_pay.implementation.FlipPayApi
import ie.brisavia.billing.flip_pay.implementation.FlipPayResult
import ie.brisavia.billing.flip_pay.interface_.FlipPayUserInfoInterface
import ie.brisavia.billing.flip_pay.models.AccessRequest
import ie.brisavia.billing.flip_pay.models.AccessResponse
import ie.brisavia.billing.flip_pay.models.ClientNotificationRequest
import ie.brisavia.billing.flip_pay.models.DeviceType
import ie.brisavia.billing.flip_pay.models.ObjectType
import ie.brisavia.billing.flip_pay.models.OsType
import ie.brisavia.billing.flip_pay.models.Price
import ie.brisavia.billing.flip_pay.models.Subscription
import ie.brisavia.billing.flip_pay.models.SubscriptionRequest
import ie.brisavia.billing.flip_pay.usecases.VerifyIAPPackagesUseCase
import ie.brisavia.billing.play.PlayBilling
import ie.brisavia.billing.sdk.model.EPaperSubscription
import ie.brisavia.billing.sdk.model.HomeDeliverySubscription
import ie.brisavia.billing.sdk.model.MeteredAccessResponse
import ie.brisavia.billing.sdk.model.PurchaseCache
import ie.brisavia.billing.sdk.model.SubscriptionPlan
import ie.brisavia.billing.sdk.model.toMeteredAccessResponse
import ie.brisavia.model.generalconfig.FlipPayConfig

import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

import org.jetbrains.annotations.TestOnly

/**
 * Billing SDK that combines Play Billing purchases with FlipPay access checks.
 * It implements the FlipPayBillingSDKInterface interface.
 *
 * The shared instance is obtained through FlipPayBillingSDK.getInstance(context, config).
 */
class FlipPayBillingSDK(context: Context, private val config: FlipPayConfig) : FlipPayBillingSDKInterface {

    private val TAG = FlipPayBillingSDK::class.java.simpleName
    /**
     * Returned by checkAccess whenever the access call fails or comes back without a body.
     */
    private val CHECK_ACCESS_NO_RESPONSE_ERROR = "error_checking_access"
    private val VALIDATE_PURCHASE_NO_RESPONSE_ERROR = "unable_to_validate_purchase_token"

    /**
     * Outcomes of validatePurchaseIfNeeded; checkAccess calls it without reading the value.
     */
    private enum class ValidatePurchaseResult {
        VALIDATED, NO_RESPONSE, INVALID_TOKEN
    }

    /**
     * While this is null, getAuthDetails yields null and every request is sent without an auth
     * token.
     */
    private var userInfoInterface: FlipPayUserInfoInterface? = null

    /**
     * Pairs a uid with the token obtained for it; authToken stays null until authenticate has
     * returned one.
     */
    data class FlipPayAuthDetails(
        val uid: String,
        val authToken: String?,
    )

    /**
     * Auth for the current uid; it is reset when the uid changes, and by invalidateAuthDetails
     * after a 401.
     */
    private var currentAuthDetails: FlipPayAuthDetails? = null
    /**
     * The in-flight authenticate coroutine; concurrent callers join it instead of starting a
     * second one.
     */
    private var authJob: Job? = null

    private var playBilling: PlayBilling = PlayBilling.getInstance(context)
    internal var flipPayApi: FlipPayApi = FlipPayApi.getInstance(config.accountUrl, config.apiUrl)

    /**
     * Stays null until a checkAccess call with useBundles fails or is denied access.
     */
    val subscriptionPlans: MutableStateFlow<FlipPayResult<ArrayList<SubscriptionPlan>>?> = MutableStateFlow(null)
    /**
     * One prefs file holds "subscriptionAccess" (the JSON PurchaseCache) and "subPurchaseInitUrl"
     * (the href of the last started purchase).
     */
    private var mSharedPreferences: SharedPreferences = context.getSharedPreferences("FlipPayBillingSDK", Context.MODE_PRIVATE)

    /**
     * Fields in stored JSON that PurchaseCache lacks are skipped instead of failing the parse.
     */
    private val jsonMapper: ObjectMapper by lazy { ObjectMapper().apply { configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false) } }

    /**
     * Declared after mSharedPreferences because Kotlin runs property initializers in order, and
     * the read needs the prefs to exist.
     */
    private var purchaseCache = getPurchaseCacheFromPrefs()

    // Builds the access request with the first SKU of every purchase in the Play purchase history.
    private suspend fun getAccessRequest(purchaseToken: String?, autoPurchase: Boolean = false): AccessRequest {
        // Records with an empty skus list are dropped, and a failed history call gives an empty
        // array.
        val purchasedSkus = playBilling.getPurchaseHistory().result
            ?.mapNotNull { record: PurchaseHistoryRecord -> record.skus.getOrNull(0) }
            ?.toTypedArray() ?: arrayOf()
        return AccessRequest("app", OsType.ANDROID.value, purchaseToken, autoPurchase = autoPurchase, purchaseHistory = purchasedSkus)
    }

    /**
     * Drops only the singleton reference, so the next getInstance builds a fresh SDK; this object
     * keeps working.
     */
    @TestOnly
    fun clear() {
        sharedInstance = null
    }

    fun setUserInfoCallback(flipPayUserInfoInterface: FlipPayUserInfoInterface) {
        this.userInfoInterface = flipPayUserInfoInterface
    }

    override suspend fun getSubscription(): FlipPayResult<Subscription> {
        val purchase = getPurchaseTokenFromStore()
        return getSubscription(purchase)
    }

    /**
     * Three outcomes: with access the subscription is cached and returned, when access is denied
     * the result is empty, and when the check fails the error is passed on. href is forwarded to
     * purchase validation.
     */
    private suspend fun getSubscription(purchase: Purchase?, href: String = ""): FlipPayResult<Subscription> {
        val itemGroupCode = config.itemGroupCode
        val result = checkAccess(purchase, itemGroupCode, href = href, useBundles = true)
        if (result.success && result.result != null) {
            if (result.result.access) {
                val subscription =
                    Subscription.getSubscriptionForAccessResponse(result.result)
                updateSubscriptionCache(subscription)
                return FlipPayResult(subscription)
            } else {
                return FlipPayResult()
            }
        }
        return FlipPayResult(result.error)
    }

    override suspend fun getEPaperSubscription(): EPaperSubscription {
        // The fields are copied only when the check succeeds; otherwise the default
        // EPaperSubscription is returned.
        val subscription = EPaperSubscription()
        val purchase = getPurchaseTokenFromStore()
        val ePaperItemCode = config.ePaperItemCode
        val result = checkAccess(purchase, ePaperItemCode)
        if (result.success && result.result != null) {
            subscription.access = result.result.access
            subscription.alias = result.result.alias
            subscription.pin = result.result.pin
        }
        return subscription
    }

    override suspend fun getMeteredAccessToArticle(articleId: String): MeteredAccessResponse? {
        val purchase = getPurchaseTokenFromStore()
        val meteredItemCode = config.meteredItemCode
        // The article id travels as the item code, with autoPurchase set so the server may grant
        // metered access.
        val result = checkAccess(purchase, meteredItemCode, itemCode = articleId, autoPurchase = true)
        return result.result.toMeteredAccessResponse()
    }

    override suspend fun getHomeDeliverySubscription(): HomeDeliverySubscription? {
        // A blank code returns null before Play or the network is queried.
        if (config.homeDeliveryItemCode.isBlank()) {
            return null
        }
        val purchase = getPurchaseTokenFromStore()
        val homeDeliveryItemCode = config.homeDeliveryItemCode
        val result = checkAccess(purchase, homeDeliveryItemCode)
        if (result.success && result.result != null && result.result.access) {
            return HomeDeliverySubscription()
        }
        return null
    }

    /**
     * Auth details are read once, so validation and the access query use the same uid and token,
     * and any purchase is acknowledged and validated before userAccess is called.
     */
    private suspend fun checkAccess(purchase: Purchase?, itemGroupCode: String, href: String = "", referrer: String = "", itemCode: String = "app", autoPurchase: Boolean = false, useBundles: Boolean = false): FlipPayResult<AccessResponse> {
        // A blank group code yields an error with no network call.
        if (itemGroupCode.isBlank()) {
            return FlipPayResult("No item code provided")
        }
        val details = getAuthDetails()
        if (purchase != null) {
            playBilling.acknowledgePurchase(purchase)
            validatePurchaseIfNeeded(purchase, href, referrer, details?.uid, details?.authToken)
        }
        val result = flipPayApi.userAccess(itemGroupCode, itemCode, getAccessRequest(purchase?.purchaseToken, autoPurchase), authToken = details?.authToken)
        if (!result.success || result.result == null) {
            // A 401 drops the cached token so the next getAuthDetails reauthenticates;
            // invalidateAuthDetails clears it only if it is still the same token.
            if (result.errorCode == 401) {
                invalidateAuthDetails(details?.authToken)
            }
            // On failure, plans are built from config.fallbackPrices only when none are loaded
            // yet, so prices already loaded from the server stay.
            if (useBundles && subscriptionPlans.value?.result.isNullOrEmpty()) {
                subscriptionPlans.value = getVerifiedSubscriptions(config.fallbackPrices)
            }
            return FlipPayResult(CHECK_ACCESS_NO_RESPONSE_ERROR)
        } else {
            if (!result.result.access && useBundles) {
                // Denied access refreshes plans from the response prices, de-duplicated by skuCode
                // with the first entry kept; null prices give an empty list.
                subscriptionPlans.value = getVerifiedSubscriptions(result.result.prices?.distinctBy { it.skuCode }?.let { ArrayList(it) } ?: ArrayList())
            }
            return FlipPayResult(result.result)
        }
    }

    override suspend fun purchaseSubscription(skuObject: SkuDetails, href: String, referrer: String, activity: Activity): FlipPayResult<Subscription> {
        val result = playBilling.initiatePurchaseFlow(skuObject, activity)
        if (!result.success) {
            Log.d(TAG, "Error launching purchase flow ${result.error}")
            return FlipPayResult(result.error)
        } else {
            // Picks the purchase from the flow result whose skus include the bought SKU.
            val purchase = result.result?.firstOrNull { phr -> phr.skus.contains(skuObject.sku) }
            if (purchase == null) {
                return FlipPayResult("purchase not found")
            }
            // Records the new token with no associated uid and clears any cached subscription
            // before validation runs.
            updatePurchaseCache(PurchaseCache(purchase.purchaseToken,"", null))
            // Stored so that a later validation can reuse this href if the current validation
            // fails.
            mSharedPreferences.edit().putString("subPurchaseInitUrl", href).apply()
            val subscriptionResult = getSubscription(purchase, href = href)
            return if (subscriptionResult.result == null) {
                FlipPayResult(subscriptionResult.error)
            } else {
                FlipPayResult(subscriptionResult.result)
            }
        }
    }

    /**
     * Returns the first active Play subscription and keeps the cache in step: an empty list clears
     * a stored token, and a different token replaces it. On a Play error the cache is left alone
     * and null is returned.
     */
    private suspend fun getPurchaseTokenFromStore(): Purchase? {
        val result = playBilling.getPurchasedSubscriptions()
        if (result.success) {
            val purchases = result.result
            return (if (purchases.isNullOrEmpty()) {
                if (purchaseCache.purchaseToken.isNotEmpty()) {
                    updatePurchaseCache(PurchaseCache("", "", null))
                }
                null
            } else {
                purchases[0].also {
                    if (purchaseCache.purchaseToken != it.purchaseToken) {
                        updatePurchaseCache(PurchaseCache(it.purchaseToken, "", null))
                    }
                }
            })
        } else {
            Log.d(TAG, "PlayBillingException: Error fetching subscriptions - ${result.error}")
        }
        return null
    }

    /**
     * Validation is skipped when the cached token matches and was validated for the same uid, or
     * for a signed-out user when the cache says "anon". Example: cached uid "u1" with the same
     * token and current uid "u2" falls through to a new appPurchase call under "u2".
     */
    private suspend fun validatePurchaseIfNeeded(purchase: Purchase, href: String, referrer: String, uid: String?, authToken: String?): ValidatePurchaseResult {
        if (purchaseCache.purchaseToken.isNotEmpty() && purchaseCache.purchaseToken == purchase.purchaseToken) {
            if (uid != null && uid == purchaseCache.associatedUid) {
                return ValidatePurchaseResult.VALIDATED
            } else if (uid == null && purchaseCache.associatedUid == "anon") {
                return ValidatePurchaseResult.VALIDATED
            }
        }
        // A purchase with no SKU yields INVALID_TOKEN without a server call; an empty href falls
        // back to the stored subPurchaseInitUrl.
        return (purchase.skus.getOrNull(0)?.let { itemCode ->
            val result = flipPayApi.appPurchase(getSubscriptionRequest(purchase.purchaseToken, itemCode, href.ifEmpty { mSharedPreferences.getString("subPurchaseInitUrl", "") ?: ""}, referrer), authToken)
            if (result.success) {
                // Success binds the token to the uid, or "anon", and clears the stored href so it
                // is not sent with a later purchase.
                updatePurchaseCache(PurchaseCache(purchase.purchaseToken, uid ?: "anon", null))
                mSharedPreferences.edit().putString("subPurchaseInitUrl", "").apply()
                ValidatePurchaseResult.VALIDATED
            } else {
                if (result.error == "invalid_token") {
                    ValidatePurchaseResult.INVALID_TOKEN
                } else {
                    // Any other failure leaves the cache unchanged, so the next checkAccess tries
                    // validation again.
                    if (result.errorCode == 401) {
                        invalidateAuthDetails(authToken)
                    }
                    ValidatePurchaseResult.NO_RESPONSE
                }
            }
        } ?: ValidatePurchaseResult.INVALID_TOKEN)
    }

    /**
     * Prices are sorted by skuCode before the Play lookup and the verification. Each unverified
     * package is reported through notifySkuMismatch, and a failed report is only logged. If no
     * package verifies, the defaults from config are used instead.
     */
    private suspend fun getVerifiedSubscriptions(flipPaySubscriptions: ArrayList<Price>): FlipPayResult<ArrayList<SubscriptionPlan>> {
        val unsortedPrices = flipPaySubscriptions.sortedBy { p -> p.skuCode }
        val playSubscriptionResult = playBilling.getSkuList(ArrayList(unsortedPrices.map { p -> p.skuCode }))
        if (!playSubscriptionResult.success || playSubscriptionResult.result == null) {
            return FlipPayResult(PLAY_STORE_ERROR)
        }

        val verifyProductDetailsUseCase = VerifyIAPPackagesUseCase()
        val verifyResult = verifyProductDetailsUseCase.execute(
            playSubscriptionResult.result,
            unsortedPrices
        )

        verifyResult.unverifiedPackages.forEach { up ->
            val clientNotificationResult = flipPayApi.notifySkuMismatch(getClientNotificationRequest(up.id), null)
            if (!clientNotificationResult.success) {
                Log.d(TAG, "Error sending mismatch to flip pay ${clientNotificationResult.error}")
            }
        }

        return FlipPayResult((verifyResult.verifiedPackages?.takeIf { it.isNotEmpty() } ?: getVerifiedDefaultSubscriptions()))
    }

    /**
     * Same steps as getVerifiedSubscriptions but over config.fallbackPrices; a Play failure gives
     * an empty list, and there is no further fallback.
     */
    private suspend fun getVerifiedDefaultSubscriptions(): ArrayList<SubscriptionPlan> {
        val defaultSubscriptionResult = config.fallbackPrices.sortedBy { p -> p.skuCode }
        val playSubscriptionResult = playBilling.getSkuList(ArrayList(defaultSubscriptionResult.map { p -> p.skuCode }))
        if (!playSubscriptionResult.success || playSubscriptionResult.result == null) {
            return ArrayList()
        }

        val verifyProductDetailsUseCase = VerifyIAPPackagesUseCase()
        val verifyResult = verifyProductDetailsUseCase.execute(
            playSubscriptionResult.result,
            defaultSubscriptionResult
        )

        verifyResult.unverifiedPackages.forEach { up ->
            val clientNotificationResult = flipPayApi.notifySkuMismatch(getClientNotificationRequest(up.id), null)
            if (!clientNotificationResult.success) {
                Log.d(TAG, "Error sending mismatch to flip pay ${clientNotificationResult.error}")
            }
        }

        return verifyResult.verifiedPackages
    }

    /**
     * If reading or parsing throws, for example because the entry is missing or corrupt, the
     * stored entry is cleared and a default PurchaseCache is used.
     */
    private fun getPurchaseCacheFromPrefs(): PurchaseCache {
        return try {
            val subscription = mSharedPreferences.getString("subscriptionAccess", "") ?: ""
            jsonMapper.readValue(subscription, PurchaseCache::class.java)
        } catch (e: Exception) {
            Log.i(TAG, e.toString())
            mSharedPreferences.edit().putString("subscriptionAccess", "").apply()
            PurchaseCache()
        }
    }

    private fun updateSubscriptionCache(subscription: Subscription) {
        // Keeps the token and uid and replaces only the cached subscription.
        updatePurchaseCache(PurchaseCache(purchaseCache.purchaseToken, purchaseCache.associatedUid, subscription))
    }

    /**
     * The JSON goes to prefs via apply, which writes asynchronously, and the in-memory copy
     * changes at once.
     */
    private fun updatePurchaseCache(purchaseCache: PurchaseCache) {
        val pcString = jsonMapper.writeValueAsString(purchaseCache)
        mSharedPreferences.edit().putString("subscriptionAccess", pcString).apply()
        this.purchaseCache = purchaseCache
    }

    private fun getClientNotificationRequest(productId: String): ClientNotificationRequest {
        return ClientNotificationRequest(
            "inm",
            "error",
            "Unable to associate product",
            ObjectType.PRICE.value,
            productId,
            DeviceType.APP.value,
            OsType.ANDROID.value
        )
    }

    private fun getSubscriptionRequest(token: String, productId: String, href: String, referrer: String): SubscriptionRequest {
        return SubscriptionRequest(
            "inm",
            DeviceType.APP.value,
            OsType.ANDROID.value,
            productId,
            token,
            href,
            referrer
        )
    }

    override suspend fun getAuthToken(): String? {
        return getAuthDetails()?.authToken
    }

    /**
     * The cached token is returned while the uid is unchanged. A new uid or a sign-out cancels any
     * pending auth and resets the details to the uid with no token. Authentication then starts
     * only if no job is running and user info is available, and every caller waits for that job.
     * Example: the uid changes from "a" to "b", so the old job is cancelled, the details become
     * ("b", null), and a new job stores ("b", token).
     */
    private suspend fun getAuthDetails(): FlipPayAuthDetails? {
        val uid = userInfoInterface?.getUid()
        if (currentAuthDetails?.authToken != null && uid == currentAuthDetails?.uid) {
            return currentAuthDetails
        } else if (uid == null || uid != currentAuthDetails?.uid) {
            authJob?.cancel()
            authJob = null
            currentAuthDetails = uid?.let { FlipPayAuthDetails(it, null) }
        }
        val userInfo = userInfoInterface?.getUserInfoForAuthenticate()
        if (authJob == null && userInfo != null) {
            // MainScope ties the job to no caller, so a cancelled caller does not abort
            // authentication for the others.
            authJob = MainScope().launch {
                val uId = userInfo.uid
                val authToken = flipPayApi.authenticate(userInfo)
                currentAuthDetails = FlipPayAuthDetails(uId, authToken)
                authJob = null
            }
        }
        // If the job was cancelled, join still returns, and the caller gets whatever details are
        // current, possibly with no token.
        authJob?.join()
        return currentAuthDetails
    }

    private fun invalidateAuthDetails(token: String?) {
        // Compares with the token that failed, so a newer token from a concurrent reauth is not
        // thrown away.
        if (token == currentAuthDetails?.authToken) {
            currentAuthDetails = null
        }
    }

    companion object {
        const val PLAY_STORE_ERROR = "play_store_error"

        @SuppressLint("StaticFieldLeak")
        @Volatile
        private var sharedInstance: FlipPayBillingSDK? = null

        /**
         * The arguments are used only when no instance exists, and then both must be non-null;
         * later calls return the existing instance whatever config they pass.
         */
        fun getInstance(context: Context? = null, flippayConfig: FlipPayConfig?): FlipPayBillingSDK {
            return sharedInstance ?: FlipPayBillingSDK(context?.applicationContext!!, flippayConfig!!).also { sharedInstance = it }
        }
    }
}
