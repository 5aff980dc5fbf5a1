/*
 * Fixed nbo brand values; the environment passes straight to BrandInfo.
 */
package com.velmevo.oneapps.sharedsdk.analytics.model

class NboBrandInfo(environment: Environment) : BrandInfo(
    environment = environment
) {
    override val brand: Brand = Brand.NBO
    override val brandUrl = "news-site-c.example"
    override val brandCode: String = "nbo"
    /**
     * Includes the "://" separator, not just the scheme name.
     */
    override val deeplinkUriScheme: String = "nbo-news-app://"
}
