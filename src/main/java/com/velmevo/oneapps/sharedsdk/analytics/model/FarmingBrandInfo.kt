/*
 * Fixed farming brand values; the environment passes straight to BrandInfo.
 */
package com.velmevo.oneapps.sharedsdk.analytics.model

class FarmingBrandInfo(environment: Environment) : BrandInfo(
    environment = environment
) {
    override val brand: Brand = Brand.FARMING
    /**
     * Holds a path with a trailing slash, unlike the other brands' bare hosts.
     */
    override val brandUrl = "news-site-f.example/business/farming/"
    override val brandCode: String = "farming"
    /**
     * Left empty, unlike the brands that set a deeplink scheme.
     */
    override val deeplinkUriScheme: String = ""
}
