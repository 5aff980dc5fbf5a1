/*
 * Configures the HUB brand with explicit types on each override; the consent code reuses the
 * analytics code hub.
 */
package com.velmevo.oneapps.sharedsdk.core.model

class HubBrandInfo(environment: Environment) : BrandInfo(environment) {
    override val brand: Brand = Brand.HUB
    override val analyticsBrandCode: String = "hub"
    override val accountConsentBrandCode: String = analyticsBrandCode
    override val brandUrl: String = "hub-gazette.be"
    override val deeplinkUriScheme: String = "hub-news-app://"
}
