/*
 * Supplies the CO brand's analytics code, domain and deep-link scheme; account and consent reuse
 * the analytics code.
 */
package com.velmevo.oneapps.sharedsdk.core.model

class ContactoBrandInfo(environment: Environment) : BrandInfo(environment) {
    override val brand: Brand = Brand.CO
    override val analyticsBrandCode: String = "co"
    override val accountConsentBrandCode: String = analyticsBrandCode
    override val brandUrl: String = "contacto.lu"
    override val deeplinkUriScheme: String = "contacto-news-app://"
}
