package com.velmevo.oneapps.sharedsdk

import com.velmevo.oneapps.sharedsdk.model.core.DataLayer
import com.velmevo.oneapps.sharedsdk.service.TrackingService

/**
 * Turns the app's page data into tracked views. The map's keys are DataLayer field names; each view
 * gets its own DataLayer, and so its own viewid, which is also the id the view is tracked under.
 */
class ViewTracker(private val trackingService: TrackingService) {

    fun trackView(pageData: Map<String, Any?>) = track(DataLayer(pageData.toMutableMap()))

    /**
     * The paywall type becomes accesswalltype. The deeplink params, a query such as
     * "utm_source=widget", are added to pageurl, from which the data layer reads its UTM fields.
     */
    fun trackArticleView(pageData: Map<String, Any?>, paywallType: PaywallType, deeplinkParams: String? = null) {
        val dataLayer = DataLayer(pageData.toMutableMap())
        dataLayer.accesswalltype = paywallType.accessWallTypeValue
        val pageUrl = dataLayer.pageurl
        if (pageUrl != null && !deeplinkParams.isNullOrBlank()) {
            dataLayer.pageurl = pageUrl + (if ('?' in pageUrl) "&" else "?") + deeplinkParams
        }
        track(dataLayer)
    }

    private fun track(dataLayer: DataLayer) = trackingService.trackView(dataLayer.viewid!!, dataLayer)
}
