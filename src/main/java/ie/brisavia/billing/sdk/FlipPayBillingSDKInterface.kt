/*
 * Declares the coroutine-based contract of the billing SDK: reading the auth token, the current
 * subscription, ePaper, home delivery and metered article access, and starting a purchase. Every
 * call is a suspend function, so callers need a coroutine scope.
 */
package ie.brisavia.billing.sdk

import android.app.Activity

import com.android.billingclient.api.SkuDetails

import ie.brisavia.billing.flip_pay.implementation.FlipPayResult
import ie.brisavia.billing.flip_pay.models.Subscription
import ie.brisavia.billing.sdk.model.EPaperSubscription
import ie.brisavia.billing.sdk.model.HomeDeliverySubscription
import ie.brisavia.billing.sdk.model.MeteredAccessResponse

interface FlipPayBillingSDKInterface {
    //Returns the auth token
    suspend fun getAuthToken(): String?

    suspend fun getSubscription(): FlipPayResult<Subscription>

    /**
     * Takes the chosen SkuDetails, an Activity and href and referrer strings; the outcome is
     * wrapped in FlipPayResult, as with getSubscription.
     */
    suspend fun purchaseSubscription(
        skuObject: SkuDetails,
        href: String,
        referrer: String,
        activity: Activity
    ): FlipPayResult<Subscription>

    /* --EPaper--
     */
    suspend fun getEPaperSubscription(): EPaperSubscription

    /* --HomeDelivery--
     */
    suspend fun getHomeDeliverySubscription(): HomeDeliverySubscription?

    /* --Metered Access--
        articleId is the article number
     */
    suspend fun getMeteredAccessToArticle(articleId: String): MeteredAccessResponse?
}
