/*
 * Enumerates the tracking partners, with CUSTOM alongside four named ones.
 */
package com.velmevo.oneapps.sharedsdk.analytics.model

enum class TrackingPartner{
    GLITR,
    ALTETRA,
    TEALIUM,
    CIM,
    CUSTOM
}
