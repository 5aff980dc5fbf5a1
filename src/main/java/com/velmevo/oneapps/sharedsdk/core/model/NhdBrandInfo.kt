/*
 * Supplies fixed constants for Brand.NHD to BrandInfo and passes the environment straight through.
 */
package com.velmevo.oneapps.sharedsdk.core.model

internal class NhdBrandInfo(environment: Environment) : BrandInfo(environment) {
    override val brand: Brand = Brand.NHD
    override val analyticsBrandCode: String = "nhd"
    /**
     * Mirrors analyticsBrandCode, so both resolve to "nhd".
     */
    override val accountConsentBrandCode: String = analyticsBrandCode
    override val brandUrl: String = "brand-d.example"
    override val deeplinkUriScheme: String = ""
}
