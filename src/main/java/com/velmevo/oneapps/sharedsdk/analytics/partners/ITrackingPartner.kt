/*
 * Contract for an analytics destination. Each implementation receives a DataLayer with session,
 * user and consent details and forwards events or views, and the handle flags report which of the
 * two calls it accepts.
 */
package com.velmevo.oneapps.sharedsdk.analytics.partners

import com.velmevo.oneapps.sharedsdk.model.core.DataLayer
import com.velmevo.oneapps.sharedsdk.analytics.model.SessionInfo
import com.velmevo.oneapps.sharedsdk.analytics.model.TrackingPartner
import com.velmevo.oneapps.sharedsdk.analytics.model.UserInfo
import com.velmevo.oneapps.sharedsdk.gdpr.GdprUserConsent

interface ITrackingPartner {
    val trackingPartner: TrackingPartner

    val handleTrackEvent: Boolean

    val handleTrackView: Boolean

    fun trackEvent(dataLayer: DataLayer, session: SessionInfo, userInfo: UserInfo?, userConsent: GdprUserConsent)

    fun trackView(dataLayer: DataLayer, session: SessionInfo, userInfo: UserInfo?, userConsent: GdprUserConsent)
}
