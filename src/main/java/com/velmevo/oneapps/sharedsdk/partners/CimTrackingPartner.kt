/*
 * Forwards page views to a platform-specific CIM tracker and ignores events. When the partner is
 * constructed it picks a CIM config for the brand and passes that config's map to platform.init,
 * so the platform is set up before any trackView call. Each view sends the data layer's
 * ppgemiusextraparameters with an empty title. A missing value is logged as a warning instead of
 * being sent, and any exception is caught and logged.
 */
package com.velmevo.oneapps.sharedsdk.partners

import com.velmevo.oneapps.sharedsdk.configuration.CimConfig
import com.velmevo.oneapps.sharedsdk.configuration.GvaCimConfig
import com.velmevo.oneapps.sharedsdk.configuration.HbvlCimConfig
import com.velmevo.oneapps.sharedsdk.configuration.NboCimConfig
import com.velmevo.oneapps.sharedsdk.core.logger.Logger
import com.velmevo.oneapps.sharedsdk.core.model.Brand
import com.velmevo.oneapps.sharedsdk.gdpr.GdprUserConsent
import com.velmevo.oneapps.sharedsdk.model.core.DataLayer
import com.velmevo.oneapps.sharedsdk.model.core.SessionInfo
import com.velmevo.oneapps.sharedsdk.model.core.TrackingPartner
import com.velmevo.oneapps.sharedsdk.model.core.UserInfo

class CimTrackingPartner(
    private val platform: ITrackingPartnerPlatform,
    brand: Brand,
    private val logger: Logger?
) : ITrackingPartner {

    override val trackingPartner: TrackingPartner = TrackingPartner.CIM
    override val handleTrackEvent: Boolean = false
    override val handleTrackView: Boolean = true

    init {
        // Runs once per instance. If platform.init throws, the exception propagates out of the
        // constructor.
        loadConfig(brand).also { platform.init(it.toMap()) }
    }

    override fun trackView(viewId: String, dataLayer: DataLayer, session: SessionInfo, userInfo: UserInfo?, userConsent: GdprUserConsent) {
        try {
            // When the parameters are null, the platform is not called at all.
            dataLayer.ppgemiusextraparameters?.let {
                platform.trackView(title = "", data = it)
            } ?: run {
                logger?.logWarning(message = "Didn't send view CimTrackingPartner: Datalayer ppgemiusextraparameters was null.")
            }
        } catch (t: Throwable) {
            logger?.logError(message = "Error sending view CimTrackingPartner: $t")
        }
    }

    override fun trackEvent(dataLayer: DataLayer, session: SessionInfo, userInfo: UserInfo?, userConsent: GdprUserConsent) {
        // Not implemented
    }

    /**
     * HBVL, NBO and GVA each map to their own config, and every other brand falls back to the GVA
     * config.
     */
    private fun loadConfig(brand: Brand): CimConfig {
        return when (brand) {
            Brand.HBVL -> HbvlCimConfig
            Brand.NBO -> NboCimConfig
            Brand.GVA -> GvaCimConfig
            else -> GvaCimConfig
        }
    }
}
