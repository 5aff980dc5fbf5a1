/*
 * Callback contract for a purchase outcome: completed with purchases, cancelled, or failed.
 */
package ie.brisavia.billing.sdk.listener

import com.android.billingclient.api.Purchase

interface PurchaseUpdateListener {
    fun onPurchaseComplete(purchases: List<Purchase>)
    fun onPurchaseCancelled()
    fun onPurchaseError()
}
