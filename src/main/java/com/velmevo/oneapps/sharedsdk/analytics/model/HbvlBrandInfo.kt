/*
 * Fixed hbvl brand values; the environment passes straight to BrandInfo.
 */
package com.velmevo.oneapps.sharedsdk.analytics.model

class HbvlBrandInfo(environment: Environment) : BrandInfo(
    environment = environment
) {
    override val brand: Brand = Brand.HBVL
    override val brandUrl = "news-site-b.example"
    override val brandCode: String = "hbvl"
    /**
     * Includes the "://" separator, not just the scheme name.
     */
    override val deeplinkUriScheme: String = "hbvl-news-app://"
}
