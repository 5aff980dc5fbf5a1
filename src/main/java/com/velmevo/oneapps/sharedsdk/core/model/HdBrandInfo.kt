package com.velmevo.oneapps.sharedsdk.core.model

class HdBrandInfo(environment: Environment) : BrandInfo(environment) {
    override val brand = Brand.HD
    override val analyticsBrandCode = "hd"
    /**
     * Must follow analyticsBrandCode, or it is read before assignment.
     */
    override val accountConsentBrandCode = analyticsBrandCode
    override val brandUrl = "haarlemsdagblad.nl"
    override val deeplinkUriScheme = ""
}
