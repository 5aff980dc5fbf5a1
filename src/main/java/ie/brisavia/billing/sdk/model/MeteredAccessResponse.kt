/*
 * Turns a metered paywall access response into a flat, parcelable model. The extension function
 * copies counters and flags directly and uses private helpers for nested price texts and grant
 * details. The grant helpers check sources in a fixed order, purchase, app purchase, whitelist,
 * corporate, and take the first present.
 */
package ie.brisavia.billing.sdk.model

import android.annotation.SuppressLint
import android.os.Parcelable

import ie.brisavia.billing.flip_pay.models.AccessResponse

import kotlinx.android.parcel.Parcelize

/**
 * Parcelize generates the Parcelable code, so every property type must stay parcelable.
 */
@SuppressLint("ParcelCreator")
@Parcelize
data class MeteredAccessResponse(
    val access: Boolean,
    val itemsLimit: Int,
    val itemsUsed: Int,
    val itemUsed: Boolean,
    val message: String,
    val showItemsCount: Boolean,
    val itemsResetDate: String,
    val skuCode: String?,
    val originalStartDate: String?,
    val finishAt: String?,
    val userId: String?,

    //Access denied texts
    val descriptions: List<String> = listOf(),
    val summary: String = "",

    //Limit exceeded text
    val limitExceededTitle: String = "",
    val limitExceededMessage: String = "",

    //Limit approaching text
    val limitApproaching: String = ""
) : Parcelable

/**
 * A null response maps to null. A missing message, reset date, summary, descriptions or custom text becomes
 * an empty string or an empty list.
 */
fun AccessResponse?.toMeteredAccessResponse(): MeteredAccessResponse? = this?.let {
    // Custom texts are looked up by fixed names; without meteredPrice, descriptions, summary and
    // all three texts end up empty.
    MeteredAccessResponse(
        access = it.access,
        itemsLimit = it.meteredPaywallItemsLimit,
        itemsUsed = it.meteredPaywallItemsUsed,
        itemUsed = it.isMeteredPaywallItemUsed,
        message = it.meteredPaywallMessage.orEmpty(),
        showItemsCount = it.isMeteredPaywallShowCounter,
        itemsResetDate = it.meteredPaywallResetDate.orEmpty(),
        skuCode = getSkuCode(it),
        originalStartDate = getOriginalStartDate(it),
        finishAt = getFinishAt(it),
        userId = getUserId(it),
        descriptions = getDescriptions(it).orEmpty(),
        summary = it.meteredPrice?.summary.orEmpty(),
        limitExceededTitle = getCustomTextField(it, "limit_exceeded_title").orEmpty(),
        limitExceededMessage = getCustomTextField(it, "limit_exceeded_msg").orEmpty(),
        limitApproaching = getCustomTextField(it, "limit_approaching").orEmpty()
    )
}

/**
 * Returns the value of the first field whose name matches exactly; later duplicates are ignored,
 * and a missing field or price gives null.
 */
private fun getCustomTextField(response: AccessResponse?, name: String) =
    response?.meteredPrice?.customTextFields?.firstOrNull { it.name == name }?.value

/**
 * Keeps only enabled descriptions' text, in order: [enabled A, disabled B, enabled C] becomes [A,
 * C].
 */
private fun getDescriptions(response: AccessResponse?) =
    response?.meteredPrice?.descriptions?.mapNotNull { if (it.enabled) it.text else null }

/**
 * The first non-null grant wins: with both a purchase and a whitelist grant, the purchase's
 * originalStartAt is returned. Whitelist and corporate grants give fixed strings, not values read
 * from the grant.
 */
private fun getOriginalStartDate(response: AccessResponse?) =
    when {
        response?.granted_by_purchase != null -> {
            response.granted_by_purchase?.originalStartAt
        }
        response?.granted_by_app_purchase != null -> {
            response.granted_by_app_purchase?.originalStartAt
        }
        response?.granted_by_whitelist != null -> {
            "0000-00-00T00:00:00Z"
        }
        response?.granted_by_corporate != null -> {
            "1111-11-11T11:11:11Z"
        }
        else -> null
    }

/**
 * Same grant order and fixed strings as getOriginalStartDate, so both values come from one grant
 * source.
 */
private fun getFinishAt(response: AccessResponse?) =
    when {
        response?.granted_by_purchase != null -> {
            response.granted_by_purchase?.finishAt
        }
        response?.granted_by_app_purchase != null -> {
            response.granted_by_app_purchase?.finishAt
        }
        response?.granted_by_whitelist != null -> {
            "0000-00-00T00:00:00Z"
        }
        response?.granted_by_corporate != null -> {
            "1111-11-11T11:11:11Z"
        }
        else -> null
    }

/**
 * Here every grant type supplies its own userId; null when no grant exists or the chosen grant has
 * none.
 */
private fun getUserId(response: AccessResponse?) =
    when {
        response?.granted_by_purchase != null -> {
            response.granted_by_purchase?.userId
        }
        response?.granted_by_app_purchase != null -> {
            response.granted_by_app_purchase?.userId
        }
        response?.granted_by_whitelist != null -> {
            response.granted_by_whitelist?.userId
        }
        response?.granted_by_corporate != null -> {
            response.granted_by_corporate?.userId
        }
        else -> null
    }

/**
 * Purchase grants give their own skuCode; whitelist and corporate grants get fixed labels.
 */
private fun getSkuCode(response: AccessResponse?) =
    when {
        response?.granted_by_purchase != null -> {
            response.granted_by_purchase?.skuCode
        }
        response?.granted_by_app_purchase != null -> {
            response.granted_by_app_purchase?.skuCode
        }
        response?.granted_by_whitelist != null -> {
            "Whitelist"
        }
        response?.granted_by_corporate != null -> {
            "Corporate"
        }
        else -> null
    }
