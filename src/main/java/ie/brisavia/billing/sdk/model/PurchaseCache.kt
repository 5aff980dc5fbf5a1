/*
 * Holds a purchase token, its associated uid and an optional subscription; the no-arg form is
 * empty.
 */
package ie.brisavia.billing.sdk.model

import ie.brisavia.billing.flip_pay.models.Subscription

internal class PurchaseCache(
    val purchaseToken: String,
    val associatedUid: String,
    val subscription: Subscription?
) {
    /**
     * Empty cache without a subscription
     */
    constructor() : this("", "", null)
}
