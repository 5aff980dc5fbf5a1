/*
 * Holds the FlipPay billing settings, mapped from JSON keys that often differ from the Kotlin
 * names, such as "prices" to fallbackPrices. Each field has a default: an empty string or list,
 * false, or a one-minute retry time.
 */
package ie.brisavia.model.generalconfig

import com.fasterxml.jackson.annotation.JsonProperty
import ie.brisavia.billing.flip_pay.models.Price
import java.util.ArrayList

class FlipPayConfig(
    @JsonProperty("retryTimer") val retryTimeMins: Int = 1,
    @JsonProperty("itemCode") val itemGroupCode: String = "",
    @JsonProperty("prices") val fallbackPrices: ArrayList<Price> = ArrayList(),
    @JsonProperty("accountsUrl") var accountUrl: String = "",
    @JsonProperty("apiUrl") val apiUrl: String = "",
    @JsonProperty("epaperItemCode") val ePaperItemCode: String = "",
    @JsonProperty("disableTopSubscribeButton") val disableTopSubscribeButton: Boolean = false,
    @JsonProperty("fullScreenSubscriptionPromptUpdateIntervalSeconds") val fullScreenSubscriptionPromptUpdateIntervalSeconds: Long? = null,
    @JsonProperty("homeDeliveryItemCode") val homeDeliveryItemCode: String = "",
    @JsonProperty("meteredItemCode") val meteredItemCode: String = "",
)
