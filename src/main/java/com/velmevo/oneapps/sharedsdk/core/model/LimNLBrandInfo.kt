/*
 * Supplies fixed per-brand constants for Brand.LIMNL to BrandInfo and passes the environment
 * through unchanged.
 */
package com.velmevo.oneapps.sharedsdk.core.model

internal class LimNLBrandInfo(environment: Environment) : BrandInfo(environment) {
    override val brand: Brand = Brand.LIMNL
    override val analyticsBrandCode: String = "limnl"
    /**
     * This is the only one of these brand classes whose consent code differs from its analytics
     * code.
     */
    override val accountConsentBrandCode: String = "dl"
    override val brandUrl: String = "brand-a.example"
    override val deeplinkUriScheme: String = "limnl-news-app://"
}
