package ie.brisavia.billing.flip_pay.models

import androidx.annotation.Keep
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * A metered price defines the custom text fields that will be used in a transaction,
 * some text descriptions and a summary.
 */
@Keep
data class MeteredPrice(
    val descriptions: List<Descriptions> = emptyList(),

    @JsonProperty("custom_text_fields")
    val customTextFields: List<CustomTextField> = emptyList(),

    val summary: String = ""
) {
    /**
     * A single text description and whether it is enabled.
     */
    @Keep
    class Descriptions(
        val text: String = "",
        val enabled: Boolean = false
    )

}
