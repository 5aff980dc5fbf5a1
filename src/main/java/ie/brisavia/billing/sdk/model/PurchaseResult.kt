/*
 * Reports whether a purchase succeeded, with an optional mutable message.
 */
package ie.brisavia.billing.sdk.model

data class PurchaseResult (
    var success: Boolean,
    var message: String? = null
)
