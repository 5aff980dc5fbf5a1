package com.velmevo.oneapps.sharedsdk.core.model

class IndoBrandInfo(environment: Environment) : BrandInfo(environment) {

    override val brand = Brand.INDO
    override val analyticsBrandCode = "indo"
    override val accountConsentBrandCode = analyticsBrandCode
    override val brandUrl = "indo.ie"
    override val deeplinkUriScheme = ""
}
