/*
 * Fixed indo brand values; the environment passes straight to BrandInfo.
 */
package com.velmevo.oneapps.sharedsdk.analytics.model

class IndoBrandInfo(environment: Environment) : BrandInfo(
    environment = environment
) {
    override val brand: Brand = Brand.INDO
    override val brandUrl = "news-site-d.example"
    override val brandCode: String = "indo"
    /**
     * Left empty, unlike the brands that set a deeplink scheme.
     */
    override val deeplinkUriScheme: String = ""
}
