/*
 * Supplies fixed constants for Brand.VL to BrandInfo and passes the environment straight through.
 */
package com.velmevo.oneapps.sharedsdk.core.model

internal class VirguleBrandInfo(environment: Environment) : BrandInfo(environment) {
    override val brand: Brand = Brand.VL
    override val analyticsBrandCode: String = "vl"
    /**
     * Mirrors analyticsBrandCode, so both resolve to "vl".
     */
    override val accountConsentBrandCode: String = analyticsBrandCode
    override val brandUrl: String = "brand-g.example"
    override val deeplinkUriScheme: String = "virgule-news-app://"
}
