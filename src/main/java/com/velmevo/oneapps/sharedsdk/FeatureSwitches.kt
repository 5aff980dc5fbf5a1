/*
 * Optional flags passed into tracking; AAD segments are off by default.
 */
package com.velmevo.oneapps.sharedsdk

class FeatureSwitches(
    val aadSegmentsEnabled: Boolean = false
)
