package ie.brisavia.billing.flip_pay.models

import com.fasterxml.jackson.annotation.JsonProperty

/**
 * This object is sent as the body of an "access" call. purchaseHistory holds the first SKU of
 * every Play purchase history record; autoPurchase asks the server to use up a metered item.
 */
data class AccessRequest(
    @get:JsonProperty("device_type") val deviceType: String,
    @get:JsonProperty("os") val os: String,
    @get:JsonProperty("purchase_token") val purchaseToken: String?,
    @get:JsonProperty("auto_purchase") val autoPurchase: Boolean = false,
    @get:JsonProperty("purchase_history") val purchaseHistory: Array<String> = arrayOf(),
) : RequestBody()
