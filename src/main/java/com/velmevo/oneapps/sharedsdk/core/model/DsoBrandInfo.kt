/*
 * Configures the DSO brand, whose analytics code ds differs from its enum name and is reused for
 * consent.
 */
package com.velmevo.oneapps.sharedsdk.core.model

class DsoBrandInfo(environment: Environment) : BrandInfo(environment) {

    override val brand = Brand.DSO
    override val analyticsBrandCode = "ds"
    override val accountConsentBrandCode = analyticsBrandCode
    override val brandUrl = "standaard.be"
    override val deeplinkUriScheme = "dso-news-app://"
}
