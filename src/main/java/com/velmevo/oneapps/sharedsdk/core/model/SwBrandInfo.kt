/*
 * Supplies fixed constants for Brand.SW to BrandInfo and passes the environment straight through.
 */
package com.velmevo.oneapps.sharedsdk.core.model

internal class SwBrandInfo(environment: Environment) : BrandInfo(environment) {
    override val brand: Brand = Brand.SW
    override val analyticsBrandCode: String = "swcom"
    /**
     * Mirrors analyticsBrandCode, so both resolve to "swcom".
     */
    override val accountConsentBrandCode: String = analyticsBrandCode
    override val brandUrl: String = "brand-e.example"
    override val deeplinkUriScheme: String = ""
}
