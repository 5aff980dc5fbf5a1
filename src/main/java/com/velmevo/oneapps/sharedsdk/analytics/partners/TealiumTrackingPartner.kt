/*
 * Forwards analytics events and views to a Tealium tracking platform supplied by the caller.
 * Construction initialises that platform with a configuration map, so it is set up before any
 * track call. Each call copies the DataLayer and adds device, app, brand, session, user and
 * consent data. It then requires eventaction or pagetitle as the title, drops null entries and
 * hands the rest to the platform. Failures are printed, never thrown.
 */
package com.velmevo.oneapps.sharedsdk.analytics.partners

import com.velmevo.oneapps.sharedsdk.analytics.configuration.MhTealiumConfig
import com.velmevo.oneapps.sharedsdk.analytics.configuration.TealiumConfig
import com.velmevo.oneapps.sharedsdk.helper.IDeviceInformation
import com.velmevo.oneapps.sharedsdk.analytics.model.AppInfo
import com.velmevo.oneapps.sharedsdk.analytics.model.Brand
import com.velmevo.oneapps.sharedsdk.analytics.model.BrandInfo
import com.velmevo.oneapps.sharedsdk.model.core.DataLayer
import com.velmevo.oneapps.sharedsdk.analytics.model.SessionInfo
import com.velmevo.oneapps.sharedsdk.analytics.model.TrackingPartner
import com.velmevo.oneapps.sharedsdk.analytics.model.UserInfo
import com.velmevo.oneapps.sharedsdk.gdpr.GdprUserConsent
import com.velmevo.oneapps.sharedsdk.partners.ITrackingPartnerPlatform

/**
 * These name the account, profile and environment settings; nothing in this class reads them.
 */
const val tealiumConfigAccountKey = "account"
const val tealiumConfigProfileKey = "profile"
const val tealiumConfigEnvironmentKey = "environment"

class TealiumTrackingPartner(
    private val trackingPlatform: ITrackingPartnerPlatform,
    private val appInfo: AppInfo,
    private val brandInfo: BrandInfo,
    private val deviceInfo: IDeviceInformation
) : ITrackingPartner {
    override val trackingPartner: TrackingPartner = TrackingPartner.TEALIUM
    override val handleTrackEvent = true
    override val handleTrackView = true

    init {
        // This runs once per instance, and trackEvent and trackView call the platform without
        // checking that it has been initialised.
        trackingPlatform.init(loadConfig(brandInfo.brand, appInfo).toMap())
    }

    override fun trackEvent(dataLayer: DataLayer, session: SessionInfo, userInfo: UserInfo?, userConsent: GdprUserConsent) {
        try {
            val dataLayerResult = dataLayer.clone()
            dataLayerResult.populateWithInternalData(deviceInfo, appInfo, brandInfo, session, userInfo, userConsent)

            // Without an eventaction there is no event title, so nothing is sent and only a
            // message is printed.
            if (dataLayerResult.eventaction != null) {
                // filterValues keeps only non-null entries, so for example {a=1, b=null} becomes
                // {a=1}.
                trackingPlatform.trackEvent(dataLayerResult.eventaction!!, dataLayerResult.map.filterValues { it != null })
            } else {
                println("TealiumTrackingPartner error: eventaction was null")
            }
        } catch(t: Throwable) {
            println("Error sending event TealiumTrackingPartner: $t")
        }
    }

    override fun trackView(dataLayer: DataLayer, session: SessionInfo, userInfo: UserInfo?, userConsent: GdprUserConsent) {
        try {
            val dataLayerResult = dataLayer.clone()
            dataLayerResult.populateWithInternalData(deviceInfo, appInfo, brandInfo, session, userInfo, userConsent)

            // pagetitle serves as the view title, and a null value skips the view in the same way.
            if (dataLayerResult.pagetitle != null) {
                trackingPlatform.trackView(dataLayerResult.pagetitle!!, dataLayerResult.map.filterValues { it != null })
            } else {
                println("TealiumTrackingPartner error: pagetitle was null")
            }
        } catch (t: Throwable) {
            println("Error sending view TealiumTrackingPartner: $t")
        }
    }

    private fun loadConfig(brand: Brand, appInfo: AppInfo): TealiumConfig {
        return when(brand) {
            // Every brand, listed here or not, gets an MhTealiumConfig built from the app's
            // environment.
            Brand.GVA, Brand.NBO, Brand.HBVL -> MhTealiumConfig(appInfo.environment)
            else -> MhTealiumConfig(appInfo.environment)
        }
    }
}
