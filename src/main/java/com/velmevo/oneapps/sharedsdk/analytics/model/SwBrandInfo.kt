/*
 * Fixed sw brand values; the environment passes straight to BrandInfo.
 */
package com.velmevo.oneapps.sharedsdk.analytics.model

class SwBrandInfo(environment: Environment) : BrandInfo(
    environment = environment
) {
    override val brand: Brand = Brand.SW
    override val brandUrl = "news-site-e.example"
    override val brandCode: String = "sw"
    /**
     * Left empty, unlike the brands that set a deeplink scheme.
     */
    override val deeplinkUriScheme: String = ""
}
