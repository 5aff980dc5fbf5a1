/*
 * Gives BrandInfo the BELTEL brand's code and domain, from which it builds URLs.
 */
package com.velmevo.oneapps.sharedsdk.analytics.model

class BelTelBrandInfo(environment: Environment): BrandInfo(environment) {
    override val deeplinkUriScheme: String = ""
    override val brand: Brand = Brand.BELTEL
    override val brandCode: String = "beltel"
    override val brandUrl: String = "northernnews.example"
}
