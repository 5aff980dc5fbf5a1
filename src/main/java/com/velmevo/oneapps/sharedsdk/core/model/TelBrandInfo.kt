/*
 * Supplies fixed constants for Brand.TELEGRAAF2 to BrandInfo and passes the environment straight
 * through.
 */
package com.velmevo.oneapps.sharedsdk.core.model

internal class TelBrandInfo(environment: Environment) : BrandInfo(environment) {
    override val brand: Brand = Brand.TELEGRAAF2
    override val analyticsBrandCode: String = "telegraaf2"
    /**
     * Mirrors analyticsBrandCode, so both resolve to "telegraaf2".
     */
    override val accountConsentBrandCode: String = analyticsBrandCode
    override val brandUrl: String = "brand-f.example"
    override val deeplinkUriScheme: String = ""
}
