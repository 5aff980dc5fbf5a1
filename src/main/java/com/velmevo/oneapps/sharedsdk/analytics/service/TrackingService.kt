/*
 * Sends analytics events and page views to a brand-specific set of tracking partners, along with
 * the current session, user info and GDPR consent. The session and user info are restored from
 * stored settings when the service is built. They are written back as they change, so a later
 * instance can resume them. All mutable state sits in one IsolateState, and the properties below
 * read and write it through access. Construction must restore the session first, because the
 * session getter fails while no session is set.
 */
package com.velmevo.oneapps.sharedsdk.analytics.service

import co.touchlab.stately.isolate.IsolateState
import com.velmevo.oneapps.sharedsdk.FeatureSwitches
import com.velmevo.oneapps.sharedsdk.helper.IDeviceInformation
import com.velmevo.oneapps.sharedsdk.analytics.model.AppInfo
import com.velmevo.oneapps.sharedsdk.analytics.model.Brand
import com.velmevo.oneapps.sharedsdk.analytics.model.BrandInfo
import com.velmevo.oneapps.sharedsdk.model.core.DataLayer
import com.velmevo.oneapps.sharedsdk.analytics.model.SessionInfo
import com.velmevo.oneapps.sharedsdk.analytics.model.TrackingPartner
import com.velmevo.oneapps.sharedsdk.analytics.model.UserInfo
import com.velmevo.oneapps.sharedsdk.analytics.partners.CimTrackingPartner
import com.velmevo.oneapps.sharedsdk.analytics.partners.AltetraTrackingPartner
import com.velmevo.oneapps.sharedsdk.analytics.partners.GlitrTrackingPartner
import com.velmevo.oneapps.sharedsdk.analytics.partners.ITrackingPartner
import com.velmevo.oneapps.sharedsdk.partners.ITrackingPartnerPlatform
import com.velmevo.oneapps.sharedsdk.analytics.partners.TealiumTrackingPartner
import com.velmevo.oneapps.sharedsdk.gdpr.GdprUserConsent
import com.velmevo.oneapps.sharedsdk.helper.currentTimeMillis
import com.russhwolf.settings.Settings
import io.ktor.client.HttpClient
import kotlinx.serialization.json.Json

class TrackingService(
    val deviceInfo: IDeviceInformation,
    val brandInfo: BrandInfo,
    private val partnersPlatform: List<ITrackingPartnerPlatform>,
    private val appInfo: AppInfo,
    settings: Settings,
    private val httpClient: HttpClient,
    private val featureSwitches: FeatureSwitches,
    json: Json = Json
) {

    /**
     * Persists session and user info between instances. Consent is not stored here, so each new
     * instance starts with a default GdprUserConsent.
     */
    private val storedSettingsService = StoredSettingsService(settings, json)
    private val attentionTimeService = AttentionTimeService(appInfo, brandInfo, httpClient)

    // Mutable tracking state, isolated so it can be accessed safely from any thread
    private val state = IsolateState {
        TrackingServiceStateData(
            userInfo = null,
            sessionInfo = null,
            gdprUserConsent = GdprUserConsent()
        )
    }

    private var userInfo: UserInfo?
        get() = state.access { it.userInfo }
        set(value) {
            state.access { it.userInfo = value }
        }

    /**
     * Throws if sessionInfo is still null. Only initSession in init ensures that it is set before
     * any read.
     */
    private var session: SessionInfo
        get() = state.access { it.sessionInfo!! }
        set(value) {
            state.access { it.sessionInfo = value }
        }

    private var gdprUserConsent: GdprUserConsent
        get() = state.access { it.gdprUserConsent }
        set(value) {
            state.access { it.gdprUserConsent = value }
        }

    private val segmentService: AltetraSegmentService
    private val partners : List<ITrackingPartner>

    /**
     * The order matters. The session must exist before anything reads it, and userInfo must be
     * loaded before the segment service is built, since that service receives the value read at
     * this point.
     */
    init {
        initSession()
        initUserInfo()
        segmentService = AltetraSegmentService(deviceInfo, brandInfo.brand, userInfo, httpClient, featureSwitches)
        partners = createPartners(appInfo, brandInfo, deviceInfo)
    }

    private fun createPartners(
        appInfo: AppInfo,
        brandInfo: BrandInfo,
        deviceInfo: IDeviceInformation
    ): List<ITrackingPartner> {
        return when (this.brandInfo.brand) {
            // For these brands, partnersPlatform must contain a TEALIUM and a CIM entry. Otherwise
            // first throws NoSuchElementException and construction fails.
            Brand.GVA, Brand.HBVL, Brand.NBO -> listOf<ITrackingPartner>(
                GlitrTrackingPartner(httpClient, appInfo, brandInfo, deviceInfo),
                AltetraTrackingPartner(httpClient, brandInfo, deviceInfo),
                TealiumTrackingPartner(
                    partnersPlatform.first { it.trackingPartner == TrackingPartner.TEALIUM },
                    appInfo, brandInfo, deviceInfo
                ),
                CimTrackingPartner(
                    partnersPlatform.first { it.trackingPartner == TrackingPartner.CIM },
                    brandInfo.brand
                ),
            )

            // These brands send only to the Glitr partner.
            Brand.INDO, Brand.FARMING, Brand.BELTEL, Brand.SW -> listOf(
                GlitrTrackingPartner(httpClient, appInfo, brandInfo, deviceInfo)
            )
        }
    }

    fun appBackgrounded() {
        attentionTimeService.appBackgrounded()
    }

    fun appForegrounded() {
        attentionTimeService.appForegrounded()
    }

    /**
     * Keeps the in-memory value, the stored value and the segment service in step. clearUserInfo
     * does the same with null.
     */
    fun updateUserInfo(userInfo: UserInfo) {
        this.userInfo = userInfo
        storedSettingsService.putUserInfo(userInfo)
        segmentService.userInfoChanged(userInfo)
    }

    fun clearUserInfo() {
        this.userInfo = null
        storedSettingsService.putUserInfo(null)
        segmentService.userInfoChanged(null)
    }

    /**
     * Consent is held only in memory and passed to the segment service together with the current
     * user info.
     */
    fun updateUserConsent(userConsent: GdprUserConsent) {
        gdprUserConsent = userConsent
        segmentService.updateUserConsent(userInfo, userConsent)
    }

    @Deprecated("Use getVelmevoSegments() & getAadSegments() instead.")
    fun getUserSegments(): List<String> {
        return segmentService.getSegmentsVelmevo()
    }

    fun getVelmevoSegments(): List<String> {
        val segments = segmentService.getSegmentsVelmevo()
        return segments
    }

    fun getAadSegments(): List<String> {
        val segments = segmentService.getSegmentsAad()
        return segments
    }

    internal fun trackEvent(dataLayer: DataLayer) {
        // The session is renewed and saved before its currentViewId is copied in, so the event
        // carries the id of the view tracked last in the live session.
        dataLayer.addEventId()
        renewSession()
        storedSettingsService.putSessionInfo(session)
        dataLayer.viewid = session.currentViewId

        // Only partners whose handleTrackEvent is true receive the event.
        partners.filter<ITrackingPartner>{it.handleTrackEvent}.forEach {
            it.trackEvent(dataLayer, session, userInfo, gdprUserConsent)
        }
    }

    internal fun trackView(dataLayer: DataLayer) {
        renewSession()
        ensurePageTitle(dataLayer);
        // The session's trackView returns a new session, which replaces the old one and is saved
        // before partners see it.
        session = session.trackView(dataLayer)
        storedSettingsService.putSessionInfo(session)
        // viewid must be non-null by this point, or the !! throws.
        attentionTimeService.trackView(dataLayer.viewid!!)

        partners.filter<ITrackingPartner>{it.handleTrackView}.forEach {
            it.trackView(dataLayer, session, userInfo, gdprUserConsent)
        }
    }

    /**
     * Fills pagetitle only when it is missing. An article uses its articletitle, which may itself
     * be null. Otherwise the title is pagetype plus the section trees. For example, pagetype
     * "home" with trees ["news","sport"] gives "home news/sport", and no trees gives just "home".
     * Any exception falls back to the brand name.
     */
    private fun ensurePageTitle(dataLayer: DataLayer) {
        try {
            if (dataLayer.pagetitle != null) return;

            if (dataLayer.articleid != null) {
                dataLayer.pagetitle = dataLayer.articletitle
                return;
            }


            dataLayer.pagetitle = dataLayer.pagesectiontrees?.joinToString(separator = "/", prefix = dataLayer.pagetype + " ") ?: dataLayer.pagetype
        } catch (ex: Throwable) {
            println("TrackingService: Error ensuring page title: $ex");
            dataLayer.pagetitle = brandInfo.brand.name
        }
    }

    private fun initSession() {
        val existingSession = storedSettingsService.getSessionInfo()
        // A missing or expired stored session is replaced by a fresh one stamped with the current
        // time.
        session = if (existingSession == null || existingSession.isExpired(currentTimeMillis())) SessionInfo(lastUpdated = currentTimeMillis()) else existingSession
    }

    private fun initUserInfo() {
        userInfo = storedSettingsService.getUserInfo()
    }

    // Renews an expired session and stamps the current activity time
    private fun renewSession() {
        val time = currentTimeMillis()
        if (session.isExpired(time)) {
            session = session.renewSession()
        }
        // lastUpdated is refreshed on every call, so expiry counts from the last tracked activity
        // rather than from when the session started.
        session = session.copy(lastUpdated = time)
    }

    /**
     * Holds the mutable fields behind IsolateState. The data is reached only through state.access.
     */
    private data class TrackingServiceStateData(
            var userInfo: UserInfo? = null,
            var sessionInfo: SessionInfo? = null,
            var gdprUserConsent: GdprUserConsent = GdprUserConsent()
    )

    companion object
}
