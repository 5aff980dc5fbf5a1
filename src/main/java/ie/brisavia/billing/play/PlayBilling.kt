/*
 * Wraps Google Play Billing subscription calls as suspend functions, each returning a
 * PlayBillingResult that carries either a value or an error string. The query and purchase methods
 * suspend with suspendCancellableCoroutine and pass executeBillingRequest a BillingRequest holding
 * a work lambda and an onCancel lambda. They resume the coroutine from the client's asynchronous
 * callback. The purchase flow cannot finish inside its own callback: it parks a
 * PurchaseUpdateListener in purchaseListener, and handlePurchaseUpdate later routes the outcome to
 * it and clears it. Every resume goes through resumeIfActive, so a late or repeated callback is
 * dropped rather than resuming a finished continuation.
 */
package ie.brisavia.billing.play

import android.app.Activity
import android.content.Context
import android.util.Log
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchaseHistoryRecord
import com.android.billingclient.api.PurchaseHistoryResponseListener
import com.android.billingclient.api.PurchasesResponseListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResponseListener
import ie.brisavia.billing.sdk.listener.PurchaseUpdateListener
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * The context is handed straight to PlayBillingBase; getInstance caches the first instance it
 * builds, but the public constructor can still create others.
 */
class PlayBilling(context: Context) : PlayBillingBase(context) {
    companion object {
        @Volatile private var instance: PlayBilling? = null

        fun getInstance(context: Context): PlayBilling {
            // Returns the cached instance if there is one, otherwise builds one and stores it;
            // once an instance exists, the context passed to later calls is ignored.
            return instance ?: PlayBilling(context).also { instance = it }
        }
    }

    private val TAG = "PlayBilling"

    // Reactive Triggers ─────────────────────────────────────────────────────────
    private var purchaseListener : PurchaseUpdateListener ?= null

    // Test values
    val testSkuIndoTestSub: String = "independent.test.sub"
    private val testSkuPurchased: String = "android.test.purchased"
    private val testSkuCanceled: String = "android.test.canceled"
    private val testSkuUnavail: String = "android.test.item_unavailable"

    /**
     * Routes a purchase update to the listener left by initiatePurchaseFlow. OK with a non-null
     * list completes it and USER_CANCELED cancels it. Anything else, including OK with a null
     * list, is reported as an error. With no listener set, the update is only logged.
     */
    override fun handlePurchaseUpdate(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        Log.i(TAG, "handlePurchaseUpdate: $purchases")
        purchaseListener?.let {
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
                it.onPurchaseComplete(purchases)
            } else if (billingResult.responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
                it.onPurchaseCancelled()
            } else {
                // Handle any other error codes.
                it.onPurchaseError()
            }
        }
        // Clearing the listener after one update means each launched flow gets at most one
        // outcome, and later updates do nothing until a new flow sets a listener.
        purchaseListener = null
    }

    /**
     * Queries subscription purchase history; a non-OK code becomes an error from
     * getResponseCodeString, and onCancel's error string is passed through as the result's error.
     */
    suspend fun getPurchaseHistory(): PlayBillingResult<List<PurchaseHistoryRecord>> =
        suspendCancellableCoroutine { cont ->
            executeBillingRequest(
                BillingRequest(
                    api = "getPurchaseHistory",
                    work = {
                        fun onQueryResponse(result: BillingResult,
                                            purchaseHistoryRecordList: List<PurchaseHistoryRecord>?) {
                            // On OK the record list goes to PlayBillingResult as given, so a null
                            // list from the client is not replaced with an empty one.
                            if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                                cont.resumeIfActive(PlayBillingResult(purchaseHistoryRecordList))
                            } else {
                                cont.resumeIfActive(PlayBillingResult(error = result.getResponseCodeString()))
                            }
                        }

                        billingClient.queryPurchaseHistoryAsync(
                            BillingClient.SkuType.SUBS,
                            PurchaseHistoryResponseListener { billingResult,
                                                              purchaseHistoryRecordList ->
                                run { onQueryResponse(billingResult, purchaseHistoryRecordList) }
                            }
                        )
                    },
                    onCancel = { error ->
                        cont.resumeIfActive(
                            PlayBillingResult(error = error)
                        )
                    }
                )
            )
        }

    /**
     * Follows the same pattern as getPurchaseHistory, but for the subscriptions currently owned,
     * via queryPurchasesAsync.
     */
    suspend fun getPurchasedSubscriptions() : PlayBillingResult<List<Purchase>> =
        suspendCancellableCoroutine { cont ->
            executeBillingRequest(
                BillingRequest(
                    api = "getPurchasedSubscriptions",
                    work = {
                        fun onQueryResponse(result: BillingResult,
                                            purchasesList: List<Purchase>?) {
                            // A non-OK code resumes with the code's string form instead of a list.
                            if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                                cont.resumeIfActive(PlayBillingResult(purchasesList))
                            } else {
                                cont.resumeIfActive(PlayBillingResult(error = result.getResponseCodeString()))
                            }
                        }

                        // Query current subscription purchases
                        billingClient.queryPurchasesAsync(
                            BillingClient.SkuType.SUBS,
                            PurchasesResponseListener { billingResult,
                                                              purchasesList ->
                                run { onQueryResponse(billingResult, purchasesList) }
                            }
                        )
                    },
                    onCancel = { error ->
                        cont.resumeIfActive(
                            PlayBillingResult(error = error)
                        )
                    }
                )
            )
        }

    /**
     * The default requests only testSkuIndoTestSub. For example, listOf("a", null, " ", "b") is
     * labelled "getSkuList(a,null, ,b)" in api, but only a and b are sent, because null and blank
     * ids are filtered out before SkuDetailsParams is built.
     */
    suspend fun getSkuList(skuList : List<String?> = listOf(testSkuIndoTestSub)) :
            PlayBillingResult<List<SkuDetails>> =
        suspendCancellableCoroutine { cont ->
            executeBillingRequest(
                BillingRequest(
                    api = "getSkuList(${skuList.joinToString(",")})",
                    work = {
                        fun onQueryResponse(billingResult: BillingResult,
                                            skuDetailsList: List<SkuDetails>?) {
                            // On OK the details list is returned; ids the store does not know are
                            // not reported as errors here.
                            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                                cont.resumeIfActive(PlayBillingResult(skuDetailsList))
                            } else {
                                cont.resumeIfActive(PlayBillingResult(error = billingResult.getResponseCodeString()))
                            }
                        }

                        val skuRequestParams = SkuDetailsParams.newBuilder()
                        skuRequestParams.setSkusList(skuList.filterNot { it.isNullOrBlank() })
                            .setType(BillingClient.SkuType.SUBS)
                        billingClient.querySkuDetailsAsync(
                            skuRequestParams.build(),
                            SkuDetailsResponseListener { billingResult, skuDetailsList ->
                                run { onQueryResponse(billingResult, skuDetailsList) }
                            }
                        )
                    },
                    onCancel = { error ->
                        cont.resumeIfActive(
                            PlayBillingResult(error = error)
                        )
                    }
                )
            )
        }

    /**
     * Launches the purchase UI for one SkuDetails and suspends until the purchase outcome comes
     * back through handlePurchaseUpdate, or the launch itself fails.
     */
    suspend fun initiatePurchaseFlow(sku: SkuDetails, activity: Activity):
            PlayBillingResult<List<Purchase>> =
        suspendCancellableCoroutine { cont ->
            executeBillingRequest(
                BillingRequest(
                    api = "initiatePurchaseFlow",
                    work = {
                        fun buyProduct(
                            skuDetails: SkuDetails,
                            activity: Activity
                        ) {
                            // The flow parameters carry only the chosen SkuDetails.
                            val verifyEntitlement = BillingFlowParams.newBuilder().apply {
                                setSkuDetails(skuDetails)
                            }.build()

                            // The returned code only says whether the flow could be launched; the
                            // purchase outcome arrives later through the listener set below.
                            val response = billingClient.launchBillingFlow(
                                activity,
                                verifyEntitlement
                            )

                            // The listener is set only after a successful launch, so a refused
                            // launch resumes at once with the code string and leaves
                            // purchaseListener untouched. Assigning it replaces any listener still
                            // waiting from an earlier flow.
                            if(response.responseCode == BillingClient.BillingResponseCode.OK) {
                                purchaseListener = object : PurchaseUpdateListener {
                                    override fun onPurchaseCancelled() {
                                        // A cancellation reaches the caller as an error with a
                                        // fixed message, not as an empty list.
                                        cont.resumeIfActive(PlayBillingResult(
                                            error = "Purchase cancelled"))
                                    }

                                    override fun onPurchaseError() {
                                        // Any non-OK, non-cancel update, or an OK update with no
                                        // purchases, ends here.
                                        cont.resumeIfActive(PlayBillingResult(
                                            error = "Purchase error"))
                                    }

                                    override fun onPurchaseComplete(purchases: List<Purchase>) {
                                        // The purchases list from the update is returned as is;
                                        // acknowledging them is left to acknowledgePurchase.
                                        cont.resumeIfActive(PlayBillingResult(purchases))
                                    }
                                }
                            } else {
                                cont.resumeIfActive(PlayBillingResult(
                                    error = response.getResponseCodeString())
                                )
                            }
                        }

                        buyProduct(sku, activity)
                    },
                    onCancel = { error ->
                        cont.resumeIfActive(
                            PlayBillingResult(error = error)
                        )
                    }
                )
            )
        }

    /**
     * Resolves to true when the purchase is already acknowledged or the client reports OK, and to
     * false for any other code. It never sets the error field and calls billingClient directly
     * rather than through executeBillingRequest.
     */
    suspend fun acknowledgePurchase(purchase: Purchase): PlayBillingResult<Boolean> =
        suspendCancellableCoroutine { cont ->
            // Only purchases not yet acknowledged are sent to the billing client.
            if (!purchase.isAcknowledged) {
                // The purchase token alone identifies the purchase to acknowledge.
                val acknowledgePurchaseParams =
                    AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.purchaseToken)
                        .build()
                billingClient.acknowledgePurchase(
                    acknowledgePurchaseParams
                ) { billingResult -> // response
                    val responseCode = billingResult.responseCode
                    // Acknowledgement was successful if code is 0.
                    var ackResponse = false
                    // For example, an OK response gives value true, while any other code logs and
                    // gives false.
                    if (responseCode == BillingClient.BillingResponseCode.OK) {
                        Log.d(TAG, "Purchase acknowledged")
                        ackResponse = true
                    } else {
                        Log.d(TAG, "unable to acknowledge purchase")
                    }
                    cont.resumeIfActive(
                        PlayBillingResult(value = ackResponse)
                    )
                }
            } else {
                // An already acknowledged purchase skips the client call and reports success.
                cont.resumeIfActive(
                    PlayBillingResult(value = true)
                )
            }
        }

    /**
     * Resumes the continuation 'cont' only if it is still active
     * and not already completed or cancelled.
     *
     * @param result The result to be delivered.
     */
    private fun <T> CancellableContinuation<T>.resumeIfActive(
        result: T
    ) {
        // isActive is false once the continuation has resumed or been cancelled, so a second
        // callback, or one arriving after cancellation, is dropped instead of resuming twice,
        // which would throw IllegalStateException. The empty onCancellation means nothing is
        // released if cancellation races the resume.
        if (this.isActive) {
            try {
                (this as CancellableContinuation<in T>)
                    .resume(value = result, onCancellation = {})
            } catch (e: Exception) {
                // Failures while resuming are ignored.
            }
        }
    }
}
