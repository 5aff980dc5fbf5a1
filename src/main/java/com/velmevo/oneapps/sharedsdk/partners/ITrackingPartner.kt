package com.velmevo.oneapps.sharedsdk.partners

import com.velmevo.oneapps.sharedsdk.gdpr.GdprUserConsent
import com.velmevo.oneapps.sharedsdk.model.core.DataLayer
import com.velmevo.oneapps.sharedsdk.model.core.SessionInfo
import com.velmevo.oneapps.sharedsdk.model.core.TrackingPartner
import com.velmevo.oneapps.sharedsdk.model.core.UserInfo

/**
 * Track partner interface that defines all methods.
 */
interface ITrackingPartner {

    /**
     * Identifies which partner this implementation represents.
     */
    val trackingPartner: TrackingPartner
    /**
     * Reports whether trackEvent does any work; NoboTrackingPartner sets this to false because its
     * trackEvent is a no-op.
     */
    val handleTrackEvent: Boolean
    val handleTrackView: Boolean

    /**
     * Tracks an event that happened in the app.
     * @param dataLayer: Contains all data that must be sent to the partner
     * @param session: All information about current user session.
     * @param userInfo: All information about current logged in user
     * @param userConsent: All information about user consent
     *
     * Note: should not throw any error!
     */
    fun trackEvent(
        dataLayer: DataLayer,
        session: SessionInfo,
        userInfo: UserInfo?,
        userConsent: GdprUserConsent
    )

    /**
     * Tracks view of a page in the app.
     * Note: should not throw any error!
     *
     * @param viewId: Id of the view that is tracked
     * @param dataLayer: Contains all data that must be sent to the partner
     * @param session: All information about current user session.
     * @param userInfo: All information about current logged in user
     * @param userConsent: All information about user consent
     */
    fun trackView(
        viewId: String,
        dataLayer: DataLayer,
        session: SessionInfo,
        userInfo: UserInfo?,
        userConsent: GdprUserConsent
    )
}
