/*
 * Sends tracking events and page views to HTTP endpoints chosen by brand and environment. Each
 * public call fills a clone of the caller's data layer with device, app, brand, session, user and
 * consent data. It then hands the clone to track, which posts it as JSON in a coroutine on
 * GlobalScope, so the caller returns before the request is sent. Failures while filling the data
 * are logged on the calling thread, and HTTP failures are logged inside the coroutine; neither is
 * rethrown. Both URLs are read once at construction.
 */
package com.velmevo.oneapps.sharedsdk.partners

import com.velmevo.oneapps.sharedsdk.configuration.getGlitrConfig
import com.velmevo.oneapps.sharedsdk.core.logger.Logger
import com.velmevo.oneapps.sharedsdk.core.model.AppInfo
import com.velmevo.oneapps.sharedsdk.core.model.BrandInfo
import com.velmevo.oneapps.sharedsdk.gdpr.GdprUserConsent
import com.velmevo.oneapps.sharedsdk.helper.IDeviceInformation
import com.velmevo.oneapps.sharedsdk.model.core.DataLayer
import com.velmevo.oneapps.sharedsdk.model.core.SessionInfo
import com.velmevo.oneapps.sharedsdk.model.core.TrackingPartner
import com.velmevo.oneapps.sharedsdk.model.core.UserInfo

import io.ktor.client.HttpClient
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.contentType
import io.ktor.http.userAgent

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class GlitrTrackingPartner(
    private val httpClient: HttpClient,
    private val appInfo: AppInfo,
    private val brandInfo: BrandInfo,
    private val deviceInfo: IDeviceInformation,
    private val logger: Logger?
) : ITrackingPartner {

    override val trackingPartner: TrackingPartner = TrackingPartner.GLITR
    override val handleTrackEvent: Boolean = true
    override val handleTrackView: Boolean = true
    /**
     * Both URLs are assigned only in init, from the config for this brand and environment, and
     * stay fixed for the object's life.
     */
    private val eventUrl: String
    private val viewUrl: String

    init {
        val config = getGlitrConfig(brandInfo.brand, appInfo.environment)
        eventUrl = config.eventUrl
        viewUrl = config.viewUrl
    }

    override fun trackEvent(
        dataLayer: DataLayer,
        session: SessionInfo,
        userInfo: UserInfo?,
        userConsent: GdprUserConsent
    ) {
        try {
            // The internal fields are written into the clone rather than into the caller's
            // argument.
            val datalayer = dataLayer.clone()
            datalayer.populateWithInternalData(
                deviceInformation = deviceInfo,
                appInfo = appInfo,
                brandInfo = brandInfo,
                sessionInfo = session,
                userInfo = userInfo,
                userConsent = userConsent
            )

            // track event
            track(
                type = TrackType.EVENT,
                dataLayer = datalayer
            )
        } catch (error: Throwable) {
            // Catching Throwable keeps the interface's rule that tracking calls must not throw.
            logger?.logError("Error sending event GlitrTrackingPartner: $error")
        }
    }

    override fun trackView(
        viewId: String,
        dataLayer: DataLayer,
        session: SessionInfo,
        userInfo: UserInfo?,
        userConsent: GdprUserConsent
    ) {
        try {
            val datalayer = dataLayer.clone()
            datalayer.populateWithInternalData(
                deviceInformation = deviceInfo,
                appInfo = appInfo,
                brandInfo = brandInfo,
                sessionInfo = session,
                userInfo = userInfo,
                userConsent = userConsent
            )

            // track view
            track(
                type = TrackType.VIEW,
                dataLayer = datalayer
            )
        } catch (error: Throwable) {
            logger?.logError("Error sending view GlitrTrackingPartner: $error")
        }
    }


    /**
     * EVENT posts to eventUrl; any other type, here VIEW, posts to viewUrl.
     */
    private fun track(type: TrackType, dataLayer: DataLayer) {
        // The coroutine is not tied to this object, so a request can still run after its caller
        // has returned; exceptions inside it are caught below.
        GlobalScope.launch {
            try {
                // track event/view
                httpClient.post(if (type == TrackType.EVENT) eventUrl else viewUrl) {
                    contentType(ContentType.Application.Json)
                    userAgent("")
                    setBody(dataLayer.buildJsonObject())
                }
            } catch (error: Throwable) {
                // Only failures of the post itself reach this log; the caller never sees them.
                logger?.logError("Error HttpClient GlitrTrackingPartner: $error")
            }
        }
    }
}
