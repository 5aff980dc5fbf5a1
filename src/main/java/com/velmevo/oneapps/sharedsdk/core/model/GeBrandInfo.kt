/*
 * Configures the GE brand with matching analytics and consent codes and a domain for URL building.
 */
package com.velmevo.oneapps.sharedsdk.core.model

class GeBrandInfo(environment: Environment) : BrandInfo(environment) {
    override val brand = Brand.GE
    override val analyticsBrandCode = "ge"
    override val accountConsentBrandCode = analyticsBrandCode
    override val brandUrl = "gooieneemlander.nl"
    override val deeplinkUriScheme = ""
}
