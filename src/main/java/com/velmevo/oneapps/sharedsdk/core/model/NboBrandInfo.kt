/*
 * Supplies fixed constants for Brand.NBO to BrandInfo and passes the environment straight through.
 */
package com.velmevo.oneapps.sharedsdk.core.model

internal class NboBrandInfo(environment: Environment) : BrandInfo(environment) {
    override val brand: Brand = Brand.NBO
    override val analyticsBrandCode: String = "nb"
    /**
     * This must stay below analyticsBrandCode because initializers run top to bottom, and an
     * earlier read would see null.
     */
    override val accountConsentBrandCode: String = analyticsBrandCode
    override val brandUrl: String = "brand-c.example"
    override val deeplinkUriScheme: String = "nbo-news-app://"
}
