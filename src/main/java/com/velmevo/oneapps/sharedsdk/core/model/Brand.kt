/*
 * Lists every supported brand; toBrandInfo maps each one to its BrandInfo subclass.
 */
package com.velmevo.oneapps.sharedsdk.core.model

enum class Brand {
    GVA,
    HBVL,
    NBO,
    DSO,
    LIMNL,
    INDO,
    FARMING,
    BELTEL,
    SW,
    TELEGRAAF2,
    NHD,
    HD,
    LD,
    YC,
    GE,
    HUB,
    WORT,
    VL,
    CO,
    LT
}
