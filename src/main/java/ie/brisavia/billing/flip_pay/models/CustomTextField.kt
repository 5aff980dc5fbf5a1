package ie.brisavia.billing.flip_pay.models

import androidx.annotation.Keep
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * This class defines the custom text field of a price, if any.
 */
@Keep
class CustomTextField {
    /**
     * JsonProperty pins the JSON keys, so renaming these properties leaves parsing unchanged.
     */
    @JsonProperty("name")
    var name: String? = null

    @JsonProperty("value")
    var value: String? = null
}
