/*
 * Configures the GVA brand: analytics and consent code gva, its domain, and a custom deep-link
 * scheme.
 */
package com.velmevo.oneapps.sharedsdk.core.model

class GvaBrandInfo(environment: Environment) : BrandInfo(environment) {

    override val brand = Brand.GVA
    override val analyticsBrandCode = "gva"
    override val accountConsentBrandCode = analyticsBrandCode
    override val brandUrl = "gva.be"
    override val deeplinkUriScheme = "gva-news-app://"
}
