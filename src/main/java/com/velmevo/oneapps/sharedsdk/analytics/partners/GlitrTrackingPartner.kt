/*
 * Sends analytics events and views to Glitr over HTTP. Two endpoint URLs are looked up once at
 * construction from the brand and environment. trackEvent and trackView copy the caller's
 * DataLayer, add device, app, brand, session, user and consent data, and pass it to track. track
 * posts the result as JSON from a coroutine, so calls return before the request finishes. Every
 * failure is only printed, never thrown.
 */
package com.velmevo.oneapps.sharedsdk.analytics.partners

import com.velmevo.oneapps.sharedsdk.analytics.configuration.getGlitrConfig
import com.velmevo.oneapps.sharedsdk.helper.IDeviceInformation
import com.velmevo.oneapps.sharedsdk.analytics.model.AppInfo
import com.velmevo.oneapps.sharedsdk.analytics.model.BrandInfo
import com.velmevo.oneapps.sharedsdk.model.core.DataLayer
import com.velmevo.oneapps.sharedsdk.analytics.model.SessionInfo
import com.velmevo.oneapps.sharedsdk.analytics.model.TrackingPartner
import com.velmevo.oneapps.sharedsdk.analytics.model.UserInfo
import com.velmevo.oneapps.sharedsdk.gdpr.GdprUserConsent
import io.ktor.client.HttpClient
import io.ktor.client.statement.HttpStatement
import io.ktor.http.ContentType
import io.ktor.http.contentType
import io.ktor.http.userAgent
import io.ktor.client.request.post
import io.ktor.client.request.url
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class GlitrTrackingPartner(
    private val httpClient: HttpClient,
    private val appInfo: AppInfo,
    private val brandInfo: BrandInfo,
    private val deviceInfo: IDeviceInformation
) : ITrackingPartner {
    override val trackingPartner: TrackingPartner = TrackingPartner.GLITR
    override val handleTrackEvent = true
    override val handleTrackView = true

    private val eventUrl: String
    private val viewUrl: String

    /**
     * The endpoints are read only here, so they stay fixed for this instance's lifetime and a
     * brand or environment change needs a new partner object.
     */
    init {
        val glitrConfig = getGlitrConfig(brandInfo.brand, appInfo.environment)
        eventUrl = glitrConfig.eventUrl
        viewUrl = glitrConfig.viewUrl
    }

    override fun trackEvent(dataLayer: DataLayer, session: SessionInfo, userInfo: UserInfo?, userConsent: GdprUserConsent) {
        try {
            // Internal data is added to the object clone() returns, and only that object is sent.
            val dataLayerResult = dataLayer.clone()
            dataLayerResult.populateWithInternalData(deviceInfo, appInfo, brandInfo, session, userInfo, userConsent)
            track(TrackType.EVENT, dataLayerResult)
        } catch(t: Throwable) {
            println("Error sending event GlitrTrackingPartner: $t")
        }
    }

    override fun trackView(dataLayer: DataLayer, session: SessionInfo, userInfo: UserInfo?, userConsent: GdprUserConsent) {
        try {
            val dataLayerResult = dataLayer.clone()
            dataLayerResult.populateWithInternalData(deviceInfo, appInfo, brandInfo, session, userInfo, userConsent)
            track(TrackType.VIEW, dataLayerResult)
        } catch(t: Throwable) {
            println("Error sending view GlitrTrackingPartner: $t")
        }
    }

    private fun track(type: TrackType, dataLayer: DataLayer) {
        // The request is fire-and-forget: GlobalScope ties it to no caller lifecycle, so it keeps
        // running after trackEvent or trackView has returned.
        GlobalScope.launch {
            try {
                val response = httpClient.post<HttpStatement> {
                    contentType(ContentType.Application.Json)
                    userAgent("")
                    // EVENT posts to eventUrl, and any other type, here VIEW, posts to viewUrl.
                    url(if (type == TrackType.EVENT) eventUrl else viewUrl)
                    body = dataLayer.buildJsonObject()
                }.execute()

                println(response)
            } catch (t: Throwable) {
                println("Error HttpClient GlitrTrackingPartner: $t")
            }
        }
    }
}
