/*
 * Holds one priced product as read from JSON by Jackson, with a few derived views for display. The
 * currency getter turns the stored code into a symbol. The badge can only be replaced through the
 * two badge methods. The dark-mode image URL is looked up among the custom text fields. Several
 * properties have private setters, so outside code can read them but cannot assign them.
 */
package ie.brisavia.billing.flip_pay.models

import com.fasterxml.jackson.annotation.JsonProperty

class Price {
    @JsonProperty("id")
    var id = ""

    @JsonProperty("amount")
    var amount: Float? = null

    @JsonProperty("currency")
    var currency: String? = null
        get() = if (field == "GBP") {
            "£" //U+00A3
        } else {
            "€" //U+20AC
        }

    @JsonProperty("gross_amount")
    var grossAmount: Float? = null

    @JsonProperty("tax_rate")
    var taxRate: Float? = null

    @JsonProperty("badge")
    var badge: Badge? = null
        private set

    /**
     * Replaces any existing badge with a new Badge that has only premium set to true, so calling
     * the other badge method afterwards discards this flag.
     */
    fun setPremiumBadge() {
        val badge = Badge()
        badge.premium = true
        this.badge = badge
    }

    fun setPremiumPlusBadge(){
        val badge = Badge()
        badge.premiumPlus = true
        this.badge = badge
    }

    @JsonProperty("name")
    var name: String? = null

    @JsonProperty("description")
    var description: String? = null

    @JsonProperty("description2")
    var description2: String? = null

    @JsonProperty("description3")
    private var description3: String? = null

    @JsonProperty("description4")
    private var description4: String? = null

    @JsonProperty("description5")
    private var description5: String? = null

    @JsonProperty("descriptions")
    val descriptions: Array<DescriptionObject> = arrayOf()

    @JsonProperty("custom_text_fields")
    val customTextFields: Array<CustomTextField> = arrayOf()

    @JsonProperty("sku_code")
    var skuCode: String? = null

    @JsonProperty("has_coupons")
    var hasCoupons: Boolean? = null

    @JsonProperty("image_url")
    var imageUrl: String? = null
        private set

    /**
     * Computed on first access and then cached, so it reflects customTextFields as they stand at
     * that moment. It yields the value of the first field named dark_mode_img, or null when there
     * is none.
     */
    val imageUrlDark: String? by lazy {
        customTextFields.find { it.name == "dark_mode_img" }?.value
    }

    @JsonProperty("summary")
    var summary: String? = null

    @JsonProperty("object")
    var `object`: String? = null

    @JsonProperty("price_to_display")
    var priceToDisplay: String? = null
        private set

    @JsonProperty("price_to_display_frequency")
    var priceToDisplayFrequency: String? = null
        private set

    @JsonProperty("immediate_settlement")
    var immediateSettlement: Boolean? = null
}
