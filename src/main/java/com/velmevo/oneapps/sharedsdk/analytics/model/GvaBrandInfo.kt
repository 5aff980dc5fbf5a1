/*
 * Fixed gva brand values; the environment passes straight to BrandInfo.
 */
package com.velmevo.oneapps.sharedsdk.analytics.model

class GvaBrandInfo(environment: Environment) : BrandInfo(
    environment = environment
) {
    override val brand: Brand = Brand.GVA
    override val brandUrl = "news-site-a.example"
    override val brandCode: String = "gva"
    /**
     * Includes the "://" separator, not just the scheme name.
     */
    override val deeplinkUriScheme: String = "gva-news-app://"
}
