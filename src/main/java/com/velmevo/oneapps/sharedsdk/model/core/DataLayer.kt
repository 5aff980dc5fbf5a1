/*
 * Holds one analytics record as a flat string-keyed map, where each typed property reads and
 * writes the entry named after itself and missing entries read as null. Callers set page and event
 * fields, then call populateWithInternalData, which adds device, session, consent, user and SDK
 * fields, rewrites brand-host URLs, masks the account id and copies UTM parameters.
 * buildJsonObject serializes that same map, so property names become output keys.
 */
package com.velmevo.oneapps.sharedsdk.model.core

import com.velmevo.oneapps.sharedsdk.BuildKonfig
import com.velmevo.oneapps.sharedsdk.core.model.AppInfo
import com.velmevo.oneapps.sharedsdk.core.model.BrandInfo
import com.velmevo.oneapps.sharedsdk.gdpr.GdprUserConsent
import com.velmevo.oneapps.sharedsdk.helper.IDeviceInformation
import com.velmevo.oneapps.sharedsdk.helper.JsonHelper
import com.velmevo.oneapps.sharedsdk.helper.currentTimeMillis

import io.ktor.http.Url

import java.util.UUID

import kotlinx.serialization.json.JsonObject

/**
 * The given map is used directly, not copied, so writes through the properties also show up in the
 * caller's map.
 */
class DataLayer(val map: MutableMap<String, Any?>) {
    /**
     * Plain map delegation throws for a missing key; this wrapper makes unset properties read as
     * null, while writes still reach the underlying map.
     */
    private val defaultMap = map.withDefault { null }
    var brandcode: String? by defaultMap
    var clienttimestamp: Long? by defaultMap
    var cookieid: String? by defaultMap
    var consentcookies: Boolean? by defaultMap
    var consentmarketresearch: Boolean? by defaultMap
    var consentselectpersonalizedcontent: Boolean? by defaultMap
    var consentcreatecontentprofile: Boolean? by defaultMap
    var consentselectpersonalizedads: Boolean? by defaultMap
    var consentcreateadsprofile: Boolean? by defaultMap
    var consentimproveproducts: Boolean? by defaultMap
    var consentmeasurecontentperformance: Boolean? by defaultMap
    var consentmeasureadperformance: Boolean? by defaultMap
    var consentselectbasicads: Boolean? by defaultMap
    var consentsocialmedia: Boolean? by defaultMap
    var environment: String? by defaultMap
    var identityaccountid: String? by defaultMap
    var identityauthenticationlevel: Int? by defaultMap
    var pageurl: String? by defaultMap
    var previouspagetype: String? by defaultMap
    var previousurl: String? by defaultMap
    var previousviewid: String? by defaultMap
    var referrer: String? by defaultMap
    var sessionid: String? by defaultMap
    var subscriptionstatus: Int? by defaultMap
    var subscriptiontype: String? by defaultMap
    var viewsequence: Int? by defaultMap
    var application: String? by defaultMap
    var deviceuuid: String? by defaultMap
    var appversion: String? by defaultMap
    var device: String? by defaultMap
    var deviceosversion: String? by defaultMap
    var deviceplatform: String? by defaultMap
    var devicetype: String? by defaultMap
    var eventcategory: String? by defaultMap
    var eventaction: String? by defaultMap
    var eventlabel: String? by defaultMap
    var articlecontenttype: String? by defaultMap
    var articleid: String? by defaultMap
    var articlepublicationdateinutc : String? by defaultMap
    var articletitle: String? by defaultMap
    var articleauthor: String? by defaultMap
    var articletype: String? by defaultMap
    var accesswalltype: String? by defaultMap
    var pagesecure: Boolean? by defaultMap
    var pagesecuretype: String? by defaultMap
    var pagetype: String? by defaultMap
    var pagetitle: String? by defaultMap
    var pageapppath: String? by defaultMap
    var pagesearchterm: String? by defaultMap
    var mainsubsectionname: String? by defaultMap
    var pagesectionname: String? by defaultMap
    var accessloginshown: Boolean? by defaultMap
    var pagesectiontrees: List<String>? by defaultMap
    var articletaglist: List<String>? by defaultMap
    var appreferrerurl: String? by defaultMap
    var isnewdataformat: Boolean? by defaultMap
    var ppgemiusextraparameters: Map<String, String>? by defaultMap
    var viewid: String? by defaultMap
    var eventid: String? by defaultMap
    var ismediaevent: Boolean? by defaultMap
    var sharedsdkversion: String? by defaultMap
    var referrerhost: String? by defaultMap
    var pageutmmedium: String? by defaultMap
    var pageutmsource: String? by defaultMap

    /**
     * Runs for every constructor, including the one given an existing map, so any viewid already
     * in that map is overwritten.
     */
    init {
        viewid = UUID.randomUUID().toString()
    }

    constructor() : this(mutableMapOf())

    /**
     * The block runs after init, so it can override the generated viewid.
     */
    constructor(block: DataLayer.() -> Unit) : this() {
        block()
    }

    /**
     * The copy is shallow, so list and map values stay shared; viewid is copied back because init
     * gave the copy a new one.
     */
    fun clone(): DataLayer {
        return DataLayer(map.toMutableMap()).also {
            it.viewid = viewid
        }
    }

    fun buildJsonObject(): JsonObject {
        return JsonObject(JsonHelper.serializeMap(map))
    }

    fun addEventId() {
        eventid = UUID.randomUUID().toString()
    }

    /**
     * pageurl, eventlabel and ismediaevent are only read here, so callers must set them first for
     * the URL rewriting and UTM extraction to act on them.
     */
    fun populateWithInternalData(
        deviceInformation: IDeviceInformation,
        appInfo: AppInfo,
        brandInfo: BrandInfo,
        sessionInfo: SessionInfo,
        userInfo: UserInfo?,
        userConsent: GdprUserConsent,
    ) {
        cookieid = deviceInformation.deviceUuid
        sessionid = sessionInfo.id
        viewsequence = sessionInfo.viewSequence
        clienttimestamp = currentTimeMillis()

        application = brandInfo.application
        appversion = appInfo.appVersion
        brandcode = brandInfo.analyticsBrandCode
        environment = appInfo.environmentValue
        device = deviceInformation.deviceName
        deviceplatform = deviceInformation.devicePlatform.data
        deviceosversion = deviceInformation.deviceOsVersion
        deviceuuid = deviceInformation.deviceUuid
        devicetype = deviceInformation.deviceType.data

        referrer = sessionInfo.previousViewUrl
        previousurl = sessionInfo.previousViewUrl
        previousviewid = sessionInfo.previousViewId
        previouspagetype = sessionInfo.previousPageType

        consentcookies = userConsent.purposeCookies
        consentmarketresearch = userConsent.purposeMarketResearch
        consentselectpersonalizedcontent = userConsent.purposeSelectPersonalizedContent
        consentcreatecontentprofile = userConsent.purposeCreateContentProfile
        consentselectpersonalizedads = userConsent.purposeSelectPersonalizedAds
        consentcreateadsprofile = userConsent.purposeCreateAdsProfile
        consentimproveproducts = userConsent.purposeImproveProducts
        consentmeasurecontentperformance = userConsent.purposeMeasureContentPerformance
        consentmeasureadperformance = userConsent.purposeMeasureAdPerformance
        consentselectbasicads = userConsent.purposeSelectBasicAds
        consentsocialmedia = userConsent.purposeSocialMedia
        identityaccountid = userInfo?.identityaccountid
        subscriptiontype = userInfo?.subscriptiontype
        subscriptionstatus = userInfo?.subscriptionstatus
        // Falls back to 0 when userInfo is null, while the other user fields stay null.
        identityauthenticationlevel = userInfo?.identityauthenticationlevel ?: 0

        sharedsdkversion = BuildKonfig.sdkVersion
        isnewdataformat = true

        // Order matters: rewriting needs the previousurl and referrer set above, masking needs
        // identityaccountid, and UTM extraction parses the already rewritten pageurl.
        buildAppUrls(brandInfo)
        
        validateGdprConsent(userConsent)
        
        addUtmParamsToDataLayer()
    }

    /**
     * Masks the account id when the Glitr vendor has no consent.
     */
    private fun validateGdprConsent(userConsent: GdprUserConsent) {
        // A null account id stays null; only a present id is replaced.
        if (identityaccountid != null && !userConsent.vendorGlitrAllowed)
            identityaccountid = "no-consent"
    }

    /**
     * Replaces the brand host in the urls with the app url.
     */
    private fun buildAppUrls(brandInfo: BrandInfo) {
        val regex = Regex("""[^.]+.${brandInfo.brandUrl}""")

        pageurl = pageurl?.replace(regex, brandInfo.appUrl)
        previousurl = previousurl?.replace(regex, brandInfo.appUrl)
        referrer = referrer?.replace(regex, brandInfo.appUrl)

        // A null or false ismediaevent leaves eventlabel as set.
        if (ismediaevent == true) {
            eventlabel = eventlabel?.replace(regex, brandInfo.appUrl)
        }
    }

    /**
     * Copies the UTM query parameters of the page url into the data layer;
     * a referral medium also sets the referrer host to the UTM source.
     */
    private fun addUtmParamsToDataLayer() {
        val url = pageurl ?: return
        val pageUrl = Url(url)

        // A URL without a query leaves the UTM fields and referrerhost untouched.
        if (pageUrl.parameters.isEmpty()) {
            return
        }

        // Only parameters present in the query are written; for a repeated parameter the lookup
        // returns its first value.
        utmParamMapper.forEach { (key, value) ->
            if (pageUrl.parameters.contains(key)) {
                // Writes by key name, so pageutmcontent, pageutmcampaign and pageutmterm, which
                // have no property, still enter the map and the JSON.
                defaultMap[value] = pageUrl.parameters[key]
            }
        }

        // Exact, case-sensitive match; if utm_source was absent, referrerhost takes whatever
        // pageutmsource already held, possibly null.
        if (pageutmmedium == "referral") {
            referrerhost = pageutmsource
        }
    }

    /**
     * Maps query parameter names to data layer keys.
     */
    private val utmParamMapper = mapOf(
        "utm_source" to "pageutmsource",
        "utm_medium" to "pageutmmedium",
        "utm_content" to "pageutmcontent",
        "utm_campaign" to "pageutmcampaign",
        "utm_term" to "pageutmterm"
    )
}
