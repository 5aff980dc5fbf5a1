/*
 * Sends events and views to a Google Analytics 3 platform after adding device, app, brand,
 * session, user and consent data. trackEvent and trackView both go through populate, which calls
 * populateWithInternalData on the result of clone() rather than on the DataLayer passed in, and
 * then drop null values before calling the platform. Any throwable raised while populating or
 * sending is caught and passed to the optional logger, so the caller never sees it.
 */
package com.velmevo.oneapps.sharedsdk.partners

import com.velmevo.oneapps.sharedsdk.core.logger.Logger
import com.velmevo.oneapps.sharedsdk.core.model.AppInfo
import com.velmevo.oneapps.sharedsdk.core.model.BrandInfo
import com.velmevo.oneapps.sharedsdk.gdpr.GdprUserConsent
import com.velmevo.oneapps.sharedsdk.helper.IDeviceInformation
import com.velmevo.oneapps.sharedsdk.model.core.DataLayer
import com.velmevo.oneapps.sharedsdk.model.core.SessionInfo
import com.velmevo.oneapps.sharedsdk.model.core.TrackingPartner
import com.velmevo.oneapps.sharedsdk.model.core.UserInfo

/**
 * Hands events and views, with the internal data added, to the app's Google Analytics 3 platform.
 */
internal class GoogleAnalytics3TrackingPartner(
    private val platform: ITrackingPartnerPlatform,
    private val appInfo: AppInfo,
    private val brandInfo: BrandInfo,
    private val deviceInfo: IDeviceInformation,
    private val logger: Logger?,
) : ITrackingPartner {
    /**
     * Both handle flags are true, so this partner accepts events as well as views.
     */
    override val trackingPartner: TrackingPartner = TrackingPartner.GA3
    override val handleTrackEvent: Boolean = true
    override val handleTrackView: Boolean = true

    override fun trackEvent(
        dataLayer: DataLayer,
        session: SessionInfo,
        userInfo: UserInfo?,
        userConsent: GdprUserConsent,
    ) {
        try {
            val populated = populate(dataLayer, session, userInfo, userConsent)
            // Events without an action are dropped.
            val action = populated.eventaction
            if (action == null) {
                logger?.logWarning("GoogleAnalytics3TrackingPartner: eventaction was null")
                return
            }
            // Keys whose value is null are removed, so the platform only receives entries that
            // carry a value.
            platform.trackEvent(action, populated.map.filterValues { it != null })
        } catch (e: Throwable) {
            // Only the exception's text goes into the message; the throwable is not passed as the
            // second argument, so the logger gets no stack trace.
            logger?.logError("Error sending event GoogleAnalytics3TrackingPartner: $e")
        }
    }

    override fun trackView(
        viewId: String,
        dataLayer: DataLayer,
        session: SessionInfo,
        userInfo: UserInfo?,
        userConsent: GdprUserConsent,
    ) {
        try {
            val populated = populate(dataLayer, session, userInfo, userConsent)
            // The screen is named by its page title, or by the view id when it has none.
            platform.trackView(populated.pagetitle ?: viewId, populated.map.filterValues { it != null })
        } catch (e: Throwable) {
            logger?.logError("Error sending view GoogleAnalytics3TrackingPartner: $e")
        }
    }

    private fun populate(
        dataLayer: DataLayer,
        session: SessionInfo,
        userInfo: UserInfo?,
        userConsent: GdprUserConsent,
    ): DataLayer = dataLayer.clone().also {
        it.populateWithInternalData(deviceInfo, appInfo, brandInfo, session, userInfo, userConsent)
    }
}
