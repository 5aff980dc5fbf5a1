package ie.brisavia.model.generalconfig.provider

import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Used when the JSON type is "GoogleSponsoredArticleProvider": a native ad row. positionTargeting
 * goes to the ad request as "pos"; lazyLoad defers the request until the row is near.
 */
class GoogleSponsoredArticleProviderModel : Provider() {
    @JsonProperty("positionTargeting")
    var positionTargeting: String = ""

    @JsonProperty("lazyLoad")
    var lazyLoad: Boolean = false
}
