/*
 * Sends analytics events and screen views to a Tealium tracking platform. Construction builds a
 * config for the brand and initializes the platform with it. Each trackEvent or trackView fills a
 * clone of the given DataLayer with device, app, brand, session, user and consent data. It then
 * requires an event action or page title and passes that name and the non-null map entries to the
 * platform. Any failure is logged and not rethrown.
 */
package com.velmevo.oneapps.sharedsdk.partners

import com.velmevo.oneapps.sharedsdk.configuration.MhTealiumConfig
import com.velmevo.oneapps.sharedsdk.configuration.TealiumConfig
import com.velmevo.oneapps.sharedsdk.core.logger.Logger
import com.velmevo.oneapps.sharedsdk.core.model.AppInfo
import com.velmevo.oneapps.sharedsdk.core.model.Brand
import com.velmevo.oneapps.sharedsdk.core.model.BrandInfo
import com.velmevo.oneapps.sharedsdk.gdpr.GdprUserConsent
import com.velmevo.oneapps.sharedsdk.helper.IDeviceInformation
import com.velmevo.oneapps.sharedsdk.model.core.DataLayer
import com.velmevo.oneapps.sharedsdk.model.core.SessionInfo
import com.velmevo.oneapps.sharedsdk.model.core.TrackingPartner
import com.velmevo.oneapps.sharedsdk.model.core.UserInfo

class TealiumTrackingPartner(
    private val trackingPlatform: ITrackingPartnerPlatform,
    private val appInfo: AppInfo,
    private val brandInfo: BrandInfo,
    private val deviceInfo: IDeviceInformation,
    private val logger: Logger?,
) : ITrackingPartner {
    override val trackingPartner: TrackingPartner = TrackingPartner.TEALIUM
    override val handleTrackEvent: Boolean = true
    override val handleTrackView: Boolean = true

    init {
        // Runs during construction, so the platform is configured before any trackEvent or
        // trackView call can reach it.
        trackingPlatform.init(loadConfig(brandInfo.brand, appInfo).toMap())
    }

    override fun trackEvent(
        dataLayer: DataLayer,
        session: SessionInfo,
        userInfo: UserInfo?,
        userConsent: GdprUserConsent,
    ) {
        try {
            // The internal fields added below go into the clone, not into the passed-in dataLayer.
            val clonedDataLayer = dataLayer.clone()
            clonedDataLayer.populateWithInternalData(
                deviceInfo,
                appInfo,
                brandInfo,
                session,
                userInfo,
                userConsent,
            )
            // The check runs on the populated copy; if eventaction is still null, the event is
            // dropped with a warning and the platform is never called.
            if (clonedDataLayer.eventaction == null) {
                logger?.logWarning("TealiumTrackingPartner: eventaction was null")
                return
            }
            // Null values are filtered out, so the platform only gets keys that carry a value.
            trackingPlatform.trackEvent(
                clonedDataLayer.eventaction!!,
                clonedDataLayer.map.filterValues { it != null },
            )
        } catch (e: Throwable) {
            // Catching Throwable keeps failures from cloning, populating or the platform call from
            // reaching the caller.
            logger?.logError("Error sending event TealiumTrackingPartner: $e")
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
            val clonedDataLayer = dataLayer.clone()
            clonedDataLayer.populateWithInternalData(
                deviceInfo,
                appInfo,
                brandInfo,
                session,
                userInfo,
                userConsent,
            )
            // Same flow as trackEvent, with pagetitle as the required name; viewId is not passed
            // on to the platform.
            if (clonedDataLayer.pagetitle == null) {
                logger?.logWarning("TealiumTrackingPartner: pagetitle was null")
                return
            }
            trackingPlatform.trackView(
                clonedDataLayer.pagetitle!!,
                clonedDataLayer.map.filterValues { it != null },
            )
        } catch (e: Throwable) {
            logger?.logError("Error sending view TealiumTrackingPartner: $e")
        }
    }

    private fun loadConfig(
        brand: Brand,
        appInfo: AppInfo,
    ): TealiumConfig =
        when (brand) {
            // Listed and unlisted brands alike get an MhTealiumConfig built from the app's
            // environment.
            Brand.GVA,
            Brand.HBVL,
            Brand.NBO,
            -> MhTealiumConfig(environment = appInfo.environment)

            else -> MhTealiumConfig(environment = appInfo.environment)
        }
}
