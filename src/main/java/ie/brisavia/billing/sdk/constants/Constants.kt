/*
 * Holds shared string constants, reachable through the companion without an instance.
 */
package ie.brisavia.billing.sdk.constants

class Constants {
    companion object {
        const val SUBSCRIPTION_ACCESS = "subscriptionAccess"
        const val SHARED_PREF_KEY = "FlipPayBillingSDK"
        const val SUB_PURCHASE_INIT_URL = "subPurchaseInitUrl"
    }
}
