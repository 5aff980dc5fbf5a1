/*
 * Platform hook that TealiumTrackingPartner drives: init takes a string config map, then each
 * track call passes a title and data.
 */
package com.velmevo.oneapps.sharedsdk.partners

import com.velmevo.oneapps.sharedsdk.model.core.TrackingPartner

interface ITrackingPartnerPlatform {
    val trackingPartner: TrackingPartner

    fun init(config: Map<String, String>)

    fun trackEvent(title: String, data: Map<String, Any?>)

    fun trackView(title: String, data: Map<String, Any?>)
}
