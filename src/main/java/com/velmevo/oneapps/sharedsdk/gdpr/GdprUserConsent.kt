package com.velmevo.oneapps.sharedsdk.gdpr

/**
 * The user's consent per purpose and per vendor. Everything defaults to false, so until the app
 * passes the consent it has, nothing is treated as consented.
 */
data class GdprUserConsent(
    val purposeCookies: Boolean = false,
    val purposeMarketResearch: Boolean = false,
    val purposeSelectPersonalizedContent: Boolean = false,
    val purposeCreateContentProfile: Boolean = false,
    val purposeSelectPersonalizedAds: Boolean = false,
    val purposeCreateAdsProfile: Boolean = false,
    val purposeImproveProducts: Boolean = false,
    val purposeMeasureContentPerformance: Boolean = false,
    val purposeMeasureAdPerformance: Boolean = false,
    val purposeSelectBasicAds: Boolean = false,
    val purposeSocialMedia: Boolean = false,
    val vendorGlitrAllowed: Boolean = false,
    val vendorAltetraAllowed: Boolean = false
)
