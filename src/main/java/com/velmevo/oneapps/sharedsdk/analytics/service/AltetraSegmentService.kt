/*
 * Fetches audience segment lists for the current user from a remote endpoint and keeps them in
 * isolated shared state, gated by the stored GDPR consent. Construction, user changes and consent
 * updates all lead into loadSegments. That method bumps a generation counter and launches a
 * coroutine that posts one or two segment requests. Results are written back only if no newer load
 * has started, so a slow older response cannot overwrite a fresher one. The public segment getters
 * return empty lists whenever the stored consent does not allow the vendor.
 */
package com.velmevo.oneapps.sharedsdk.analytics.service

import co.touchlab.stately.isolate.IsolateState
import com.velmevo.oneapps.sharedsdk.FeatureSwitches
import com.velmevo.oneapps.sharedsdk.analytics.configuration.AltetraConfig
import com.velmevo.oneapps.sharedsdk.analytics.configuration.GvaAltetraConfig
import com.velmevo.oneapps.sharedsdk.analytics.configuration.HbvlAltetraConfig
import com.velmevo.oneapps.sharedsdk.analytics.configuration.NboAltetraConfig
import com.velmevo.oneapps.sharedsdk.helper.IDeviceInformation
import com.velmevo.oneapps.sharedsdk.analytics.model.Brand
import com.velmevo.oneapps.sharedsdk.model.altetra.AltetraUserSegments
import com.velmevo.oneapps.sharedsdk.analytics.model.UserInfo
import com.velmevo.oneapps.sharedsdk.analytics.model.altetra.AltetraSegmentsRequest
import com.velmevo.oneapps.sharedsdk.model.altetra.AltetraUser
import com.velmevo.oneapps.sharedsdk.gdpr.GdprUserConsent
import io.ktor.client.HttpClient
import io.ktor.client.request.parameter
import io.ktor.client.request.post
import io.ktor.client.request.url
import io.ktor.http.ContentType
import io.ktor.http.contentType
import io.ktor.http.userAgent
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class AltetraSegmentService (
    private val deviceInfo: IDeviceInformation,
    brand: Brand,
    userInfo: UserInfo?,
    private val httpClient: HttpClient,
    private val featureSwitches: FeatureSwitches
) {
    /**
     * Mutable holder wrapped by IsolateState, so every read and write goes through state.access.
     * loadGeneration counts started loads and tags each in-flight request.
     */
    private class AltetraSegmentStateData(
        var segmentsVelmevo: List<String> = listOf(),
        var segmentsAad: List<String> = listOf(),
        var userConsent: GdprUserConsent = GdprUserConsent(),
        var loadGeneration: Int = 0
    )

    private val state = IsolateState { AltetraSegmentStateData() }

    /**
     * Chosen once at construction; any brand without its own config falls back to the Hbvl config.
     */
    private val config = createConfig(brand)

    /**
     * Withdrawing consent does not clear the stored list; the getter only hides it, and granting
     * consent again shows the old list until a new load replaces it.
     */
    var segmentsVelmevo: List<String>
        get() = when (userConsent.vendorAltetraAllowed) {
            true -> state.access { it.segmentsVelmevo }
            else -> listOf()
        }
        private set(value) = state.access { it.segmentsVelmevo = value }

    var segmentsAad: List<String>
        get() = when (userConsent.vendorAltetraAllowed) {
            true -> state.access { it.segmentsAad }
            else -> listOf()
        }
        private set(value) = state.access { it.segmentsAad = value }

    private var userConsent: GdprUserConsent
        get() = state.access { it.userConsent }
        set(value) = state.access { it.userConsent = value }

    init {
        // The first load runs only if the default-constructed GdprUserConsent already allows the
        // vendor.
        loadSegments(userInfo)
    }

    fun userInfoChanged(userInfo: UserInfo?) {
        loadSegments(userInfo)
    }

    fun updateUserConsent(userInfo: UserInfo?, userConsent: GdprUserConsent) {
        // Consent is stored before loading so loadSegments checks the new value. Withdrawing
        // consent makes the load return early.
        this.userConsent = userConsent
        loadSegments(userInfo)
    }

    private suspend fun callLoadSegments(
        userId: String?,
        userType: String?,
        persistedQuery: String?
    ): List<String>? {
        // Any network or parsing failure becomes null, which loadSegments treats as keeping the
        // previous segments rather than clearing them.
        return try {
            httpClient.post<AltetraUserSegments> {
                contentType(ContentType.Application.Json)
                userAgent("")
                url("https://api.altetra.com/profile/user/segment")
                // The config's persisted query id goes in the query string, and the body carries a
                // single user with its id and type.
                parameter("persisted", persistedQuery)
                body = AltetraSegmentsRequest(
                    listOf(
                        AltetraUser(
                            userId,
                            userType
                        )
                    )
                )
            }.segments
        } catch (ex: Throwable) {
            println(ex)
            null
        }
    }

    private fun createConfig(brand: Brand): AltetraConfig = when (brand) {
        Brand.NBO -> NboAltetraConfig
        Brand.GVA -> GvaAltetraConfig
        Brand.HBVL -> HbvlAltetraConfig
        else -> HbvlAltetraConfig
    }

    private fun loadSegments(userInfo: UserInfo?) {
        // Without consent no request is made and loadGeneration is not bumped, so a load already
        // in flight can still store its results.
        if (!userConsent.vendorAltetraAllowed) {
            return
        }
        // Example: load A gets generation 1, then userInfoChanged starts load B with 2. When A's
        // response arrives loadGeneration is 2, so A's lists are dropped and only B's are stored.
        val generation = state.access { ++it.loadGeneration }
        GlobalScope.launch {
            val adId = deviceInfo.getAdvertisementId()
            // Anonymous users are identified by their advertisement id
            val velmevoSegments = when {
                (userInfo == null) || (userInfo.identityauthenticationlevel == 0) -> adId?.let {
                    // Without an advertisement id, anonymous users get a null result and the
                    // stored list stays unchanged. Logged-in users are looked up by account id and
                    // the config's logged-in type.
                    callLoadSegments(
                        it,
                        "cx",
                        config.persistedQueryVelmevo
                    )
                }
                else -> callLoadSegments(
                    userInfo.identityaccountid,
                    config.loggedInUserType,
                    config.persistedQueryVelmevo
                )
            }
            velmevoSegments?.let { segments ->
                state.access { if (it.loadGeneration == generation) it.segmentsVelmevo = segments }
            }

            // The second request always uses the advertisement id, even for logged-in users. It is
            // skipped when the switch is off or there is no ad id, leaving segmentsAad unchanged.
            if (!featureSwitches.aadSegmentsEnabled || adId == null) {
                return@launch
            }
            val aadSegments = callLoadSegments(
                userId = adId,
                userType = "cx",
                persistedQuery = config.persistedQueryAad
            )
            // Checked against the same generation independently of the first request, so a failed
            // first call does not block storing these results.
            aadSegments?.let { segments ->
                state.access { if (it.loadGeneration == generation) it.segmentsAad = segments }
            }
        }
    }
}
