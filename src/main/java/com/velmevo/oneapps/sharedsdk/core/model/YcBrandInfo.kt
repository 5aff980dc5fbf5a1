package com.velmevo.oneapps.sharedsdk.core.model

/**
 * Supplies fixed constants for Brand.YC to BrandInfo and passes the environment straight through.
 */
internal class YcBrandInfo(environment: Environment) : BrandInfo(environment) {
    override val brand: Brand = Brand.YC
    override val analyticsBrandCode: String = "yc"
    /**
     * Mirrors analyticsBrandCode, so both resolve to "yc".
     */
    override val accountConsentBrandCode: String = analyticsBrandCode
    override val brandUrl: String = "brand-i.example"
    override val deeplinkUriScheme: String = ""
}
