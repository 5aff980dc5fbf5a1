/*
 * Supplies the BELTEL brand's codes and domain to BrandInfo, which builds its app and web URLs.
 */
package com.velmevo.oneapps.sharedsdk.core.model

class BelTelBrandInfo(environment: Environment) : BrandInfo(environment) {

    override val brand = Brand.BELTEL
    override val analyticsBrandCode = "beltel"
    override val accountConsentBrandCode = analyticsBrandCode
    override val brandUrl = "belfasttelegraph.co.uk"
    override val deeplinkUriScheme = ""
}
