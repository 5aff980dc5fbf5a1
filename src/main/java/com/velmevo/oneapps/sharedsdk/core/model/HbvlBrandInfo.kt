/*
 * Configures the HBVL brand; the consent code mirrors the analytics code, and a deep-link scheme
 * is set.
 */
package com.velmevo.oneapps.sharedsdk.core.model

class HbvlBrandInfo(environment: Environment) : BrandInfo(environment) {

    override val brand = Brand.HBVL
    override val analyticsBrandCode = "hbvl"
    override val accountConsentBrandCode = analyticsBrandCode
    override val brandUrl = "hbvl.be"
    override val deeplinkUriScheme = "hbvl-news-app://"
}
