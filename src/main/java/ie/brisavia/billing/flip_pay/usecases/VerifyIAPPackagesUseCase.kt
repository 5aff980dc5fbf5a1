/*
 * Splits backend prices into those whose skuCode matches a Play SkuDetails sku and those that
 * match none. Each match is paired with its SkuDetails in a SubscriptionPlan. If either list is
 * empty, a freshly constructed IAPVerificationResult is returned with nothing added.
 */
package ie.brisavia.billing.flip_pay.usecases

import com.android.billingclient.api.SkuDetails
import ie.brisavia.billing.flip_pay.models.IAPVerificationResult
import ie.brisavia.billing.flip_pay.models.Price
import ie.brisavia.billing.sdk.model.SubscriptionPlan

class VerifyIAPPackagesUseCase {
    fun execute(iapGooglePlayPackages:List<SkuDetails>, flipPayPackages:List<Price>) :IAPVerificationResult{
        if (iapGooglePlayPackages.isNotEmpty() && flipPayPackages.isNotEmpty()){
            val iapVerificationResult = IAPVerificationResult()
            for (fpPackage in flipPayPackages) {
                if (iapGooglePlayPackages.none { it.sku == fpPackage.skuCode }){
                    iapVerificationResult.unverifiedPackages.add(fpPackage)
                } else {
                    // first takes the earliest SkuDetails with that sku, so later entries with the
                    // same sku are ignored.
                    iapVerificationResult.verifiedPackages.add(SubscriptionPlan(fpPackage, iapGooglePlayPackages.first { it.sku == fpPackage.skuCode }))
                }
                }
            return iapVerificationResult
        } else{
            return IAPVerificationResult()
        }
    }
}
