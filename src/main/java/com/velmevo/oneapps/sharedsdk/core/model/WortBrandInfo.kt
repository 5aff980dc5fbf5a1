/*
 * Supplies fixed constants for Brand.WORT to BrandInfo and passes the environment straight
 * through.
 */
package com.velmevo.oneapps.sharedsdk.core.model

internal class WortBrandInfo(environment: Environment) : BrandInfo(environment) {
    override val brand: Brand = Brand.WORT
    /**
     * The code is "lw", which does not match the WORT constant's name.
     */
    override val analyticsBrandCode: String = "lw"
    override val accountConsentBrandCode: String = analyticsBrandCode
    override val brandUrl: String = "brand-h.example"
    override val deeplinkUriScheme: String = "wort-news-app://"
}
