/*
 * Sends page-view hits to a remote tracking endpoint, but only when the user has given vendor
 * consent; events are ignored. trackView checks consent, then starts a coroutine that builds a GET
 * URL and sends it through the shared HttpClient. The URL is built from the data layer, the
 * session, the device advertisement id and, when present, the logged-in user. The brand config,
 * chosen once at construction, supplies the site id and the logged-in user type. Errors in
 * building or sending are caught and printed, so they never reach the caller.
 */
package com.velmevo.oneapps.sharedsdk.analytics.partners

import com.velmevo.oneapps.sharedsdk.analytics.configuration.AltetraConfig
import com.velmevo.oneapps.sharedsdk.analytics.configuration.GvaAltetraConfig
import com.velmevo.oneapps.sharedsdk.analytics.configuration.HbvlAltetraConfig
import com.velmevo.oneapps.sharedsdk.analytics.configuration.NboAltetraConfig
import com.velmevo.oneapps.sharedsdk.helper.IDeviceInformation
import com.velmevo.oneapps.sharedsdk.analytics.model.Brand
import com.velmevo.oneapps.sharedsdk.analytics.model.BrandInfo
import com.velmevo.oneapps.sharedsdk.model.core.DataLayer
import com.velmevo.oneapps.sharedsdk.analytics.model.SessionInfo
import com.velmevo.oneapps.sharedsdk.analytics.model.TrackingPartner
import com.velmevo.oneapps.sharedsdk.analytics.model.UserInfo
import com.velmevo.oneapps.sharedsdk.gdpr.GdprUserConsent

import io.ktor.client.HttpClient
import io.ktor.client.request.get
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.encodeURLParameter
import io.ktor.http.userAgent

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class AltetraTrackingPartner(
    private val httpClient: HttpClient,
    private val brandInfo: BrandInfo,
    val deviceInfo: IDeviceInformation
) : ITrackingPartner {
    /**
     * These flags tell callers that views are handled here, while trackEvent does nothing.
     */
    override val handleTrackView = true
    override val handleTrackEvent = false

    override val trackingPartner = TrackingPartner.ALTETRA
    /**
     * The config is resolved once from the brand, and any brand without its own config uses the
     * GVA one.
     */
    private val config = loadConfig(brandInfo.brand)

    override fun trackView(
        dataLayer: DataLayer,
        session: SessionInfo,
        userInfo: UserInfo?,
        userConsent: GdprUserConsent
    ) {

        // Without Altetra vendor consent nothing is built or sent, and no coroutine is started.
        if (!userConsent.vendorAltetraAllowed) {
            return
        }
        // The coroutine is fire-and-forget, so trackView returns before the request is sent, and
        // errors from buildUrl are only seen in the catch below.
        GlobalScope.launch {
            try {
                val url = buildUrl(dataLayer, session, userInfo)
                track(url)
            } catch (ex: Throwable) {
                println("Error sending view AltetraTrackingPartner: $ex")
            }
        }


    }

    private suspend fun track(url: String) {
        try {
            // get returns a prepared HttpStatement, and the request only goes out when execute()
            // is called.
            val response = httpClient.get<HttpStatement> {
                userAgent("")
                url(url)
            }.execute()
            println(response)
        } catch (ex: Throwable) {
            println("Error HttpClient AltetraTrackingPartner: $ex")
        }

    }

    private suspend fun buildUrl(
        dataLayer: DataLayer,
        session: SessionInfo,
        userInfo: UserInfo?
    ): String {
        // When the data layer has no page URL, the brand's domain URL is used instead.
        val pageUrl = dataLayer.pageurl ?: brandInfo.domainUrl

        val advertisementId = deviceInfo.getAdvertisementId()

        // Only the page URL is URL-encoded. The session id, advertisement id and application are
        // inserted as they are, and rnd gets a fresh 16-character token on each hit.
        var url =
            "https://$scomClusterUrl/Repo/rep.html?ver=1&typ=pgv&sid=${config.siteId}&loc=${pageUrl.encodeURLParameter()}&cks=${session.id}&ckp=$advertisementId&rnd=${createRandomAlphanumericString()}&cp_origin=${brandInfo.application}"


        // Authenticated users are identified by account id and user type
        userInfo?.let {
            // An authentication level of 0 counts as anonymous, and any other level adds the
            // account id and user type.
            if (userInfo.identityauthenticationlevel != 0) {
                url += "&eid0=${userInfo.identityaccountid}&eit0=${config.loggedInUserType}"
            }
        }

        return url
    }

    private fun loadConfig(brand: Brand): AltetraConfig {
        return when (brand) {
            Brand.GVA -> GvaAltetraConfig
            Brand.NBO -> NboAltetraConfig
            Brand.HBVL -> HbvlAltetraConfig
            else -> GvaAltetraConfig
        }
    }

    private fun createRandomAlphanumericString(): String {
        // The pool holds 62 entries: 52 letters plus the Ints 0 to 9, so a picked 7 is joined as
        // "7".
        val allowedChars = ('A'..'Z') + ('a'..'z') + (0..9)
        return (1..16)
            .map { allowedChars.random() }
            .joinToString("")
    }

    /**
     * This is empty to match handleTrackEvent being false.
     */
    override fun trackEvent(
        dataLayer: DataLayer,
        session: SessionInfo,
        userInfo: UserInfo?,
        userConsent: GdprUserConsent
    ) {
    }


}
