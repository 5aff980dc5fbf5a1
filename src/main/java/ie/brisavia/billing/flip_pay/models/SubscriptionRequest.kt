/*
 * Carries a store receipt with device and referral details, plus the version inherited from
 * RequestBody.
 */
package ie.brisavia.billing.flip_pay.models

data class SubscriptionRequest(
    var client_id: String,
    var device_type : String,
    var os: String,
    var product_id: String,
    var receipt_token: String,
    var href: String,
    var referrer: String,
) : RequestBody() {

    /**
     * Declared in the class body, so equals, hashCode, copy and toString ignore this value and
     * creation.
     */
    val package_name = "ie.independent.sundayworld"
    /**
     * The first matching branch wins. With the package_name above, no branch matches, so creation
     * is Unknown.
     */
    val creation = when {
        package_name.contains("com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX") -> "Independent"
        package_name.contains("com.galverex.farm.ireland") -> "Farming"
        package_name.contains("com.belfast.telegraph") -> "Belfast"
        else -> "Unknown"
    }

}
