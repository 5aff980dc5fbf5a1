/*
 * Configures the FARMING brand; its brandUrl includes a path, so appUrl and domainUrl carry that
 * path after the host.
 */
package com.velmevo.oneapps.sharedsdk.core.model

class FarmingBrandInfo(environment: Environment) : BrandInfo(environment) {

    override val brand = Brand.FARMING
    override val analyticsBrandCode = "farming"
    override val accountConsentBrandCode = analyticsBrandCode
    override val brandUrl = "independent.ie/business/farming/"
    override val deeplinkUriScheme = ""
}
