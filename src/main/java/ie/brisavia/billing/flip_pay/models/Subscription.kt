/*
 * Turns an access response into one subscription record, whichever grant produced it. The
 * companion factory checks the purchase, app purchase, whitelist and corporate grants in that
 * order. It passes the first non-null grant to the matching private constructor. With no grant, or
 * a null response, it returns an empty record. Grace and trial flags come from the access response
 * in every grant case. Only the app-purchase path copies os, which the platform getter maps to an
 * enum.
 */
package ie.brisavia.billing.flip_pay.models

import com.fasterxml.jackson.annotation.JsonProperty

class Subscription {
    @JsonProperty("id")
    val id: String?

    @JsonProperty("startDate")
    val startDate: String?

    @JsonProperty("originalStartDate")
    val originalStartDate: String?

    @JsonProperty("finishAt")
    val finishAt: String?

    @JsonProperty("amount")
    val amount: Float?

    @JsonProperty("currency")
    val currency: String?

    @JsonProperty("skuCode")
    val skuCode: String?

    @JsonProperty("userId")
    val userId: String?

    @JsonProperty("gracePeriod")
    val gracePeriod: Boolean

    @JsonProperty("trialPeriod")
    val trialPeriod: Boolean

    /**
     * Kept private; callers read the platform through subscriptionPlatform instead.
     */
    @JsonProperty("os")
    private val os: String

    /**
     * Only the exact lowercase strings android and ios match. Every constructor except the
     * app-purchase one sets os to an empty string, so purchase, whitelist and corporate grants and
     * the empty record all report WEB.
     */
    val subscriptionPlatform: SubscriptionPlatform
        get() = when (os) {
            "android" -> SubscriptionPlatform.ANDROID
            "ios" -> SubscriptionPlatform.IOS
            else -> SubscriptionPlatform.WEB
        }

    private constructor(
        accessResponse: AccessResponse,
        purchase: Purchase
    ) {
        id = purchase.id
        startDate = purchase.startAt
        originalStartDate = purchase.originalStartAt
        finishAt = purchase.finishAt
        amount = purchase.amount
        currency = purchase.currency
        skuCode = purchase.skuCode
        userId = purchase.userId
        gracePeriod = accessResponse.gracePeriod
        trialPeriod = accessResponse.trialPeriod
        os = ""
    }

    private constructor(
        accessResponse: AccessResponse,
        appPurchase: AppPurchase
    ) {
        id = appPurchase.id
        startDate = appPurchase.startAt
        originalStartDate = appPurchase.originalStartAt
        finishAt = appPurchase.finishAt
        amount = appPurchase.amount
        currency = appPurchase.currency
        skuCode = appPurchase.skuCode
        userId = appPurchase.userId
        gracePeriod = accessResponse.gracePeriod
        trialPeriod = accessResponse.trialPeriod
        os = appPurchase.os
    }

    private constructor(
        accessResponse: AccessResponse,
        whitelist: Whitelist
    ) {
        id = whitelist.id
        // Whitelist grants supply only an id and a user id here. Every date therefore gets the
        // same fixed all-zero timestamp, amount is zero, currency is empty, and skuCode is the
        // literal Whitelist.
        startDate = "0000-00-00T00:00:00Z"
        originalStartDate = "0000-00-00T00:00:00Z"
        finishAt = "0000-00-00T00:00:00Z"
        amount = 0f
        currency = ""
        skuCode = "Whitelist"
        userId = whitelist.userId
        gracePeriod = accessResponse.gracePeriod
        trialPeriod = accessResponse.trialPeriod
        os = ""
    }

    private constructor(
        accessResponse: AccessResponse,
        corporate: Corporate
    ) {
        id = corporate.id
        // Follows the whitelist pattern but with a different fixed timestamp and skuCode
        // Corporate, so the two cases differ only in these values and their ids.
        startDate = "1111-11-11T11:11:11Z"
        originalStartDate = "1111-11-11T11:11:11Z"
        finishAt = "1111-11-11T11:11:11Z"
        amount = 0f
        currency = ""
        skuCode = "Corporate"
        userId = corporate.userId
        gracePeriod = accessResponse.gracePeriod
        trialPeriod = accessResponse.trialPeriod
        os = ""
    }

    /**
     * Reached when there is no grant: strings are empty rather than null, and both flags are
     * false.
     */
    private constructor() {
        id = ""
        startDate = ""
        originalStartDate = ""
        finishAt = ""
        amount = 0f
        currency = ""
        skuCode = ""
        userId = ""
        gracePeriod = false
        trialPeriod = false
        os = ""
    }

    enum class SubscriptionPlatform {
        ANDROID, IOS, WEB;

        val isAndroid: Boolean
            get() = this == ANDROID
    }

    companion object {
        fun getSubscriptionForAccessResponse(accessResponse: AccessResponse?): Subscription {
            // Order matters. If a response carries both a whitelist and a corporate grant, the
            // whitelist branch wins and skuCode becomes Whitelist. A null response makes every
            // safe call yield null, so it falls through to the empty record. Smart casts let
            // accessResponse pass as non-null inside each branch.
            return if (accessResponse?.granted_by_purchase != null) {
                Subscription(accessResponse, accessResponse.granted_by_purchase)
            } else if (accessResponse?.granted_by_app_purchase != null) {
                Subscription(accessResponse, accessResponse.granted_by_app_purchase)
            } else if (accessResponse?.granted_by_whitelist != null) {
                Subscription(accessResponse, accessResponse.granted_by_whitelist)
            } else if (accessResponse?.granted_by_corporate != null) {
                Subscription(accessResponse, accessResponse.granted_by_corporate)
            } else {
                Subscription()
            }
        }
    }
}
