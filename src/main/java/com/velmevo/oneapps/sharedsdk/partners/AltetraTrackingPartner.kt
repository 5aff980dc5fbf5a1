/*
 * Sends one page-view request to Altetra for each tracked view and ignores events. trackView
 * checks Altetra vendor consent on the caller's thread, then launches a coroutine that builds a
 * GET URL and sends it with the shared HttpClient. The URL combines the brand's configured site
 * id, the page URL, the session id, the device advertisement id, the view id and the application.
 * Errors from building or sending the URL are caught and logged, so they never reach the caller.
 */
package com.velmevo.oneapps.sharedsdk.partners

import com.velmevo.oneapps.sharedsdk.configuration.AltetraConfig
import com.velmevo.oneapps.sharedsdk.configuration.toAltetraConfig
import com.velmevo.oneapps.sharedsdk.core.logger.Logger
import com.velmevo.oneapps.sharedsdk.core.model.BrandInfo
import com.velmevo.oneapps.sharedsdk.gdpr.GdprUserConsent
import com.velmevo.oneapps.sharedsdk.helper.IDeviceInformation
import com.velmevo.oneapps.sharedsdk.model.core.DataLayer
import com.velmevo.oneapps.sharedsdk.model.core.SessionInfo
import com.velmevo.oneapps.sharedsdk.model.core.TrackingPartner
import com.velmevo.oneapps.sharedsdk.model.core.UserInfo

import io.ktor.client.HttpClient
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpMethod
import io.ktor.http.encodeURLParameter
import io.ktor.http.userAgent

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AltetraTrackingPartner(
    private val httpClient: HttpClient,
    private val brandInfo: BrandInfo,
    private val deviceInfo: IDeviceInformation,
    private val logger: Logger?
) : ITrackingPartner {

    override val trackingPartner: TrackingPartner = TrackingPartner.ALTETRA
    /**
     * Only views are reported, which matches trackEvent being empty.
     */
    override val handleTrackEvent: Boolean = false
    override val handleTrackView: Boolean = true
    /**
     * Each trackView returns before its request is built or sent, and the request runs on the
     * Default dispatcher.
     */
    private val scope = CoroutineScope(Dispatchers.Default)
    /**
     * The brand's config is resolved once, when the partner is constructed.
     */
    private val config: AltetraConfig = brandInfo.brand.toAltetraConfig()

    override fun trackEvent(dataLayer: DataLayer, session: SessionInfo, userInfo: UserInfo?, userConsent: GdprUserConsent) {
        // not used.
    }

    override fun trackView(viewId: String, dataLayer: DataLayer, session: SessionInfo, userInfo: UserInfo?, userConsent: GdprUserConsent) {
        // Without Altetra vendor consent nothing is built or sent, so the advertisement id is not
        // read either.
        if (!userConsent.vendorAltetraAllowed) return

        // track catches its own errors, so this catch covers failures in buildUrl, such as
        // getAdvertisementId throwing.
        scope.launch {
            try {
                track(buildUrl(viewId, dataLayer, session, userInfo))
            } catch (t: Throwable) {
                logger?.logError("Error sending view AltetraTrackingPartner: $t")
            }
        }
    }

    private suspend fun buildUrl(viewId: String, dataLayer: DataLayer, session: SessionInfo, userInfo: UserInfo?): String {

        // Falls back to the brand domain when the data layer has no page URL. Only this value is
        // URL-encoded; the others are inserted as they are.
        val pageUrl = dataLayer.pageurl ?: brandInfo.domainUrl
        val advertisementId = deviceInfo.getAdvertisementId()

        val baseUrl =
            "https://scomcluster.altetra.com/Repo/rep.html?ver=1&typ=pgv" +
            "&sid=${config.siteId}" +
            "&loc=${pageUrl.encodeURLParameter()}" +
            "&cks=${session.id}" +
            "&ckp=${advertisementId}" +
            "&rnd=${viewId}" +
            "&cp_origin=${brandInfo.application}"

        // Identity parameters are added only for a signed-in user. A null userInfo or an
        // authentication level of 0 gives the base URL alone, while a level of 2 adds the account
        // id and the configured user type.
        return if ((userInfo != null) && (userInfo.identityauthenticationlevel != 0)) {
            baseUrl + "&eid0=${userInfo.identityaccountid}&eit0=${config.velmevoUserType}"
        } else {
            baseUrl
        }
    }

    private suspend fun track(url: String) {
        try {
            // Builds and runs a GET request to the URL; the response is not read.
            HttpStatement(HttpRequestBuilder().apply {
                userAgent("")
                url(url)
                method = HttpMethod.Get
            }, httpClient).execute()
        } catch (t: Throwable) {
            logger?.logError("Error HttpClient AltetraTrackingPartner: $t")
        }
    }
}
