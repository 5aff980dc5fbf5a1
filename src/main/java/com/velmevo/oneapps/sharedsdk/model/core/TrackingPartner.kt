/*
 * Defines a fixed set of seven partner constants with no data.
 */
package com.velmevo.oneapps.sharedsdk.model.core

enum class TrackingPartner {
    GLITR, ALTETRA, TEALIUM, CIM, CUSTOM, NOBO, GA3
}
