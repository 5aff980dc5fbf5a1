package ie.brisavia.billing.flip_pay.models

import ie.brisavia.billing.sdk.model.SubscriptionPlan

import java.util.ArrayList

/**
 * A model class representing the result of a verification process for in-app purchases.
 *
 * @property verifiedPackages An ArrayList of [SubscriptionPlan] objects that have been successfully verified.
 * @property unverifiedPackages An ArrayList of [Price] objects that could not be verified.
 */
data class IAPVerificationResult(
    val verifiedPackages: ArrayList<SubscriptionPlan> = ArrayList(),
    val unverifiedPackages: ArrayList<Price> = ArrayList()
)
