/*
 * Sends page views to a tracking platform and ignores events. The constructor picks a per-brand
 * configuration and initializes the platform with it once. After that, each trackView call
 * forwards the data layer's extra parameters to the platform.
 */
package com.velmevo.oneapps.sharedsdk.analytics.partners

import com.velmevo.oneapps.sharedsdk.analytics.configuration.CimConfig
import com.velmevo.oneapps.sharedsdk.analytics.configuration.GvaCimConfig
import com.velmevo.oneapps.sharedsdk.analytics.configuration.HbvlCimConfig
import com.velmevo.oneapps.sharedsdk.analytics.configuration.NboCimConfig
import com.velmevo.oneapps.sharedsdk.analytics.model.Brand
import com.velmevo.oneapps.sharedsdk.model.core.DataLayer
import com.velmevo.oneapps.sharedsdk.analytics.model.SessionInfo
import com.velmevo.oneapps.sharedsdk.analytics.model.TrackingPartner
import com.velmevo.oneapps.sharedsdk.analytics.model.UserInfo
import com.velmevo.oneapps.sharedsdk.gdpr.GdprUserConsent
import com.velmevo.oneapps.sharedsdk.partners.ITrackingPartnerPlatform

class CimTrackingPartner(private val platform: ITrackingPartnerPlatform, brand: Brand) : ITrackingPartner {

    /**
     * Views are handled and events are not, which is why trackEvent below is empty.
     */
    override val handleTrackView = true
    override val handleTrackEvent = false
    override val trackingPartner = TrackingPartner.CIM

    /**
     * Runs at construction, so the platform is initialized before any trackView call can reach it.
     */
    init {
        platform.init(loadConfig(brand).toMap())
    }

    /**
     * Any brand other than GVA, NBO and HBVL falls back to the GVA configuration.
     */
    private fun loadConfig(brand: Brand): CimConfig {
        return when (brand) {
            Brand.GVA -> GvaCimConfig
            Brand.NBO -> NboCimConfig
            Brand.HBVL -> HbvlCimConfig
            else -> GvaCimConfig
        }
    }

    override fun trackEvent(
        dataLayer: DataLayer,
        session: SessionInfo,
        userInfo: UserInfo?,
        userConsent: GdprUserConsent
    ) {
    }

    override fun trackView(
        dataLayer: DataLayer,
        session: SessionInfo,
        userInfo: UserInfo?,
        userConsent: GdprUserConsent
    ) {
        // Any throwable is printed and swallowed, so a failed view never reaches the caller.
        try {
            val data = dataLayer.ppgemiusextraparameters
            // Without the extra parameters, the view is skipped instead of being sent.
            if (data == null) {
                println("Error sending view CimTrackingPartner: Datalayer ppgemiusextraparameters was null.")
                return
            }
            platform.trackView("", data)
        } catch (err: Throwable) {
            println("Error sending view CimTrackingPartner: $err")
        }
    }
}
