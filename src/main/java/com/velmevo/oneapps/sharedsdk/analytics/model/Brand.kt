/*
 * Lists the brands that BrandInfo subclasses report through brand.
 */
package com.velmevo.oneapps.sharedsdk.analytics.model

enum class Brand {
    GVA,
    HBVL,
    NBO,
    INDO,
    FARMING,
    BELTEL,
    SW,
}
