/*
 * Routes analytics events and page views to a brand-specific set of tracking partners, keeping one
 * session and the current user and consent in a private state holder. Construction restores the
 * stored session and user info first, then builds the segment service and the partner list. Each
 * tracking call renews and timestamps the session, saves it through StoredSettingsService, and
 * passes it to every partner whose handleTrackEvent or handleTrackView flag is set. User and
 * consent updates go to the state and the segment service; app lifecycle changes and views also go
 * to the attention time service.
 */
package com.velmevo.oneapps.sharedsdk.service

import com.velmevo.oneapps.sharedsdk.BuildKonfig
import com.velmevo.oneapps.sharedsdk.core.logger.Logger
import com.velmevo.oneapps.sharedsdk.core.model.AppInfo
import com.velmevo.oneapps.sharedsdk.core.model.Brand
import com.velmevo.oneapps.sharedsdk.core.model.BrandInfo
import com.velmevo.oneapps.sharedsdk.eventtracker.constants.Event
import com.velmevo.oneapps.sharedsdk.gdpr.GdprUserConsent
import com.velmevo.oneapps.sharedsdk.helper.IDeviceInformation
import com.velmevo.oneapps.sharedsdk.helper.currentTimeMillis
import com.velmevo.oneapps.sharedsdk.model.core.DataLayer
import com.velmevo.oneapps.sharedsdk.model.core.SessionInfo
import com.velmevo.oneapps.sharedsdk.model.core.TrackingPartner
import com.velmevo.oneapps.sharedsdk.model.core.UserInfo
import com.velmevo.oneapps.sharedsdk.partners.CimTrackingPartner
import com.velmevo.oneapps.sharedsdk.partners.AltetraTrackingPartner
import com.velmevo.oneapps.sharedsdk.partners.GlitrTrackingPartner
import com.velmevo.oneapps.sharedsdk.partners.GoogleAnalytics3TrackingPartner
import com.velmevo.oneapps.sharedsdk.partners.ITrackingPartner
import com.velmevo.oneapps.sharedsdk.partners.ITrackingPartnerPlatform
import com.velmevo.oneapps.sharedsdk.partners.NoboTrackingPartner
import com.velmevo.oneapps.sharedsdk.partners.TealiumTrackingPartner
import com.russhwolf.settings.Settings
import io.ktor.client.HttpClient
import kotlinx.serialization.json.Json

/**
 * The settings and json arguments are used only to build the StoredSettingsService. The logger is
 * optional: every use goes through ?., so a null logger skips logging.
 */
class TrackingService(
    val deviceInfo: IDeviceInformation,
    val brandInfo: BrandInfo,
    private val partnersPlatform: List<ITrackingPartnerPlatform>,
    private val appInfo: AppInfo,
    settings: Settings,
    private val httpClient: HttpClient,
    private val logger: Logger?,
    json: Json = Json.Default
) {
    val sdkVersion: String = BuildKonfig.sdkVersion

    private val storedSettingsService = StoredSettingsService(settings, json)
    private val attentionTimeService = AttentionTimeService(appInfo, brandInfo, httpClient, logger)

    /**
     * This must be declared before the init block, because initSession and initUserInfo write into
     * it and property initializers run in declaration order.
     */
    private val state = TrackingServiceStateData()

    init {
        initSession()
        initUserInfo()
    }

    /**
     * This runs after the init block, so the segment service gets the userInfo restored from
     * storage, or null if none was saved.
     */
    private val segmentService =
        AltetraSegmentService(deviceInfo, brandInfo.brand, userInfo, httpClient)
    private val partners = createPartners(appInfo, brandInfo, deviceInfo)

    private var userInfo: UserInfo?
        get() = state.userInfo
        set(value) {
            state.userInfo = value
        }

    /**
     * The !! holds because initSession sets a session during construction and nothing sets it back
     * to null.
     */
    private var session: SessionInfo
        get() {
            return state.sessionInfo!!
        }
        set(value) {
            state.sessionInfo = value
        }

    private var gdprUserConsent: GdprUserConsent
        get() = state.gdprUserConsent
        set(value) {
            state.gdprUserConsent = value
        }

    /**
     * Each partnersPlatform.first call throws NoSuchElementException if the list has no platform
     * for that TrackingPartner, so construction fails for a brand whose platforms are not
     * supplied. Every brand gets a Glitr partner.
     */
    private fun createPartners(
        appInfo: AppInfo, brandInfo: BrandInfo, deviceInfo: IDeviceInformation
    ): List<ITrackingPartner> = when (this.brandInfo.brand) {
        Brand.GVA, Brand.HBVL, Brand.NBO, Brand.DSO -> listOf(
            GlitrTrackingPartner(httpClient, appInfo, brandInfo, deviceInfo, logger),
            AltetraTrackingPartner(httpClient, brandInfo, deviceInfo, logger),
            TealiumTrackingPartner(
                partnersPlatform.first { it.trackingPartner == TrackingPartner.TEALIUM },
                appInfo, brandInfo, deviceInfo, logger
            ),
            CimTrackingPartner(
                partnersPlatform.first { it.trackingPartner == TrackingPartner.CIM },
                brandInfo.brand, logger
            )
        )
        Brand.LIMNL -> listOf(
            GlitrTrackingPartner(httpClient, appInfo, brandInfo, deviceInfo, logger),
            AltetraTrackingPartner(httpClient, brandInfo, deviceInfo, logger),
            TealiumTrackingPartner(
                partnersPlatform.first { it.trackingPartner == TrackingPartner.TEALIUM },
                appInfo, brandInfo, deviceInfo, logger
            ),
            NoboTrackingPartner(
                partnersPlatform.first { it.trackingPartner == TrackingPartner.NOBO },
                brandInfo.brand,
                deviceInfo
            ),
        )
        Brand.BELTEL,Brand.HUB,Brand.FARMING,Brand.SW,Brand.INDO -> listOf(
            GlitrTrackingPartner(httpClient, appInfo, brandInfo, deviceInfo, logger)
        )

        Brand.LT, Brand.VL, Brand.CO, Brand.WORT -> listOf(
            GlitrTrackingPartner(httpClient, appInfo, brandInfo, deviceInfo, logger),
            GoogleAnalytics3TrackingPartner(
                partnersPlatform.first { it.trackingPartner == TrackingPartner.GA3 },
                appInfo,
                brandInfo,
                deviceInfo,
                logger
            )
        )

        Brand.GE,Brand.YC,Brand.LD,Brand.HD,Brand.NHD,Brand.TELEGRAAF2 -> listOf(
            GlitrTrackingPartner(httpClient, appInfo, brandInfo, deviceInfo, logger),
            AltetraTrackingPartner(httpClient, brandInfo, deviceInfo, logger)
        )
    }

    fun appBackgrounded() {
        attentionTimeService.appBackgrounded()
    }

    fun appForegrounded() {
        attentionTimeService.appForegrounded()
    }

    /**
     * The new user info is saved to settings, so it survives a restart through initUserInfo.
     */
    fun updateUserInfo(userInfo: UserInfo) {
        this.userInfo = userInfo
        storedSettingsService.putUserInfo(userInfo)
        segmentService.userInfoChanged(userInfo)
    }

    /**
     * The consent is kept only in the in-memory state; it is sent to the segment service together
     * with the current user info, which may be null.
     */
    fun updateUserConsent(userConsent: GdprUserConsent) {
        this.gdprUserConsent = userConsent
        segmentService.updateUserConsent(userInfo, userConsent)
    }

    /**
     * This mirrors updateUserInfo with null: the state, the stored copy and the segment service
     * are all cleared.
     */
    fun clearUserInfo() {
        this.userInfo = null
        storedSettingsService.putUserInfo(null)
        segmentService.userInfoChanged(null)
    }

    fun getAadSegments(): List<String> = segmentService.segmentsAad
    fun getVelmevoSegments(): List<String> = segmentService.segmentsVelmevo

    /**
     * Returns the same list as getVelmevoSegments.
     */
    @Deprecated("Use getVelmevoSegments() & getAadSegments() instead.")
    fun getUserSegments(): List<String> = segmentService.segmentsVelmevo

    fun getJobSegments(): List<String> = segmentService.segmentsJob

    internal fun trackEvent(dataLayer: DataLayer) {
        // The event gets its id before the session renews, so even the first event of a fresh
        // session carries an id.
        dataLayer.addEventId()

        renewSession()
        // The session is saved on every event, so a restart within the session restores the same
        // session and its last accessed time.
        storedSettingsService.putSessionInfo(session)

        // include the last or new viewid
        dataLayer.viewid = session.currentViewId

        partners.filter { it.handleTrackEvent }.forEach {
            it.trackEvent(dataLayer = dataLayer, session = session, userInfo = userInfo, userConsent = gdprUserConsent)
        }
    }

    /**
     * articleId is converted with toString() and lowercased before it goes into the data layer.
     */
    internal fun trackEvent(event: Event) {
        trackEvent(
            DataLayer() {
                eventaction = event.action.analyticsName
                eventcategory = event.category
                eventlabel = event.label.toString()
                articleid = event.articleId.toString().lowercase()
            }
        )
    }

    /**
     * All mutable tracking state lives in this one holder. Consent starts as a default
     * GdprUserConsent until updateUserConsent is called.
     */
    private data class TrackingServiceStateData(
        var userInfo: UserInfo? = null,
        var sessionInfo: SessionInfo? = null,
        var gdprUserConsent: GdprUserConsent = GdprUserConsent()
    )

    internal fun trackView(viewId: String, dataLayer: DataLayer) {
        renewSession()

        /**
         * A page title is filled in before the session records the view and before any partner
         * sees the data layer.
         */
        ensurePageTitle(dataLayer)

        /**
         * Unlike trackEvent, a view replaces the session with the result of session.trackView, and
         * that result is what is saved and sent to partners.
         */
        session = session.trackView(dataLayer)
        storedSettingsService.putSessionInfo(session)

        /**
         * dataLayer.viewid must be non-null at this point, otherwise the !! throws before any
         * partner is called.
         */
        attentionTimeService.trackView(dataLayer.viewid!!)

        partners.filter { it.handleTrackView }.forEach {
            it.trackView(viewId = viewId, dataLayer = dataLayer, session = session, userInfo = userInfo, userConsent = gdprUserConsent)
        }
    }

    private fun ensurePageTitle(dataLayer: DataLayer) {
        try {
            // only update when empty
            if (dataLayer.pagetitle != null) return

            // With an article, the title is the article title, even if that title is null.
            // Otherwise, pagetype "section" with trees ["news", "world"] gives "section
            // news/world", and null trees give just the pagetype.
            dataLayer.pagetitle = if (dataLayer.articleid != null) {
                dataLayer.articletitle
            } else {
                dataLayer.pagesectiontrees?.joinToString(
                    "/", prefix = "${dataLayer.pagetype} "
                ) ?: dataLayer.pagetype
            }
        } catch (e: Throwable) {
            logger?.logError("TrackingService: Error ensuring page title: $e")
            // fall back to the brand name
            dataLayer.pagetitle = brandInfo.brand.name
        }
    }

    private fun initSession() {
        var session = storedSettingsService.getSessionInfo()
        // A stored session that has expired is thrown away and replaced with a new one stamped
        // with the current time.
        if (session == null || session.isExpired(currentTimeMillis())) {
            session = SessionInfo(sessionLastAccessed = currentTimeMillis())
        }
        this.session = session
    }

    private fun initUserInfo() {
        userInfo = storedSettingsService.getUserInfo()
    }

    private fun renewSession() {
        val currentTimeMillis = currentTimeMillis()
        // Both checks in this method read the clock once, so the expiry test and the new timestamp
        // use the same instant.
        if (session.isExpired(currentTimeMillis)) {
            session = session.renewSession()
        }
        // sessionLastAccessed is refreshed on every call, whether or not the session was renewed.
        session = session.copy(sessionLastAccessed = currentTimeMillis)
    }

    companion object
}
