/*
 * Supplies fixed constants for Brand.LT to BrandInfo and passes the environment straight through.
 */
package com.velmevo.oneapps.sharedsdk.core.model

internal class LuxTimesBrandInfo(environment: Environment) : BrandInfo(environment) {
    override val brand: Brand = Brand.LT
    override val analyticsBrandCode: String = "lt"
    /**
     * Reuses analyticsBrandCode, so both codes stay equal ("lt") when either one is edited here.
     */
    override val accountConsentBrandCode: String = analyticsBrandCode
    override val brandUrl: String = "brand-b.example"
    override val deeplinkUriScheme: String = "luxtimes-news-app://"
}
