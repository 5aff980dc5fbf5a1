/*
 * Configures the LD brand; accountConsentBrandCode must stay below analyticsBrandCode, since
 * initializers run in declaration order.
 */
package com.velmevo.oneapps.sharedsdk.core.model

class LdBrandInfo(environment: Environment) : BrandInfo(environment) {

    override val brand = Brand.LD
    override val analyticsBrandCode = "ld"
    override val accountConsentBrandCode = analyticsBrandCode
    override val brandUrl = "leidschdagblad.nl"
    override val deeplinkUriScheme = ""
}
