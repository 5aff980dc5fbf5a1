/*
 * Forwards page views to a platform tracker as a flat map of string keys, and ignores events.
 * Construction loads the brand's config and passes it to platform.init, so init runs before any
 * view is tracked. Each trackView launches a coroutine on a private scope whose SupervisorJob and
 * empty exception handler let one failed view neither cancel later views nor reach the caller.
 * Inside that coroutine the advertising id is hashed, and data layer and user fields are mapped to
 * 'y'/'n' flags, '1'/'0' flags, genre codes and page type.
 */
package com.velmevo.oneapps.sharedsdk.partners

import com.velmevo.oneapps.sharedsdk.configuration.LimnlConfig
import com.velmevo.oneapps.sharedsdk.configuration.NoboConfig
import com.velmevo.oneapps.sharedsdk.core.model.Brand
import com.velmevo.oneapps.sharedsdk.gdpr.GdprUserConsent
import com.velmevo.oneapps.sharedsdk.helper.IDeviceInformation
import com.velmevo.oneapps.sharedsdk.model.core.DataLayer
import com.velmevo.oneapps.sharedsdk.model.core.SessionInfo
import com.velmevo.oneapps.sharedsdk.model.core.TrackingPartner
import com.velmevo.oneapps.sharedsdk.model.core.UserInfo
import com.soywiz.krypto.md5

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

internal class NoboTrackingPartner(
    private val platform: ITrackingPartnerPlatform,
    brand: Brand,
    private val deviceInfo: IDeviceInformation,
) : ITrackingPartner {

    override val trackingPartner: TrackingPartner = TrackingPartner.NOBO
    /**
     * Nothing in this class sets it to true, so callers see events as not handled.
     */
    override var handleTrackEvent: Boolean = false
        private set
    override val handleTrackView: Boolean = true

    private val scope = CoroutineScope(Dispatchers.Default + SupervisorJob() + CoroutineExceptionHandler { _, _ -> })
    /**
     * This must stay above the init block: initializers run in declaration order, so config would
     * not yet be set when platform.init reads it.
     */
    private val config: NoboConfig = loadConfig(brand)

    init {
        platform.init(config.toMap())
    }

    override fun trackEvent(
        dataLayer: DataLayer,
        session: SessionInfo,
        userInfo: UserInfo?,
        userConsent: GdprUserConsent
    ) {
        // do nothing
    }

    override fun trackView(
        viewId: String,
        dataLayer: DataLayer,
        session: SessionInfo,
        userInfo: UserInfo?,
        userConsent: GdprUserConsent
    ) {
        scope.launch {
            // A null advertising id gives a null hash, and then nb_idfa is left out of the map.
            val adIdHashed = hashAdId(deviceInfo.getAdvertisementId())

            // map dataLayer values to the keys requested by the partner
            val dictionary: MutableMap<String, String> = mutableMapOf()
            adIdHashed?.let { dictionary["nb_idfa"] = it }
            // Comparing with true makes a null pagesecure count as "n".
            dictionary["nb_22"] = (dataLayer.pagesecure == true).toNbBool()
            // Only subscriptionstatus 1 counts as subscribed; a null userInfo gives "n".
            dictionary["nb_23"] = (userInfo != null && userInfo.subscriptionstatus == 1).toNbBool()
            dictionary["nb_24"] = (dataLayer.identityaccountid != null).toNbBool()
            dictionary["nb_27"] = getGenre(dataLayer.pagesectionname)
            // A null pagetype is sent as an empty string, not dropped.
            dictionary["nb_28"] = dataLayer.pagetype ?: ""
            dictionary["nmo_02"] = (dataLayer.pagetype == "home").toNnoBool()
            dictionary["nmo_10"] = (userInfo != null).toNnoBool()

            platform.trackView(title = "", data = dictionary)
        }
    }

    /**
     * Every brand, LIMNL included, currently resolves to LimnlConfig.
     */
    private fun loadConfig(brand: Brand): NoboConfig {
        return when (brand) {
            Brand.LIMNL -> LimnlConfig
            else -> LimnlConfig
        }
    }

    /**
     * The 16-byte MD5 digest gives 32 hex characters, and substring(0, 16) keeps the first half;
     * null input stays null.
     */
    private fun hashAdId(adId: String?): String? {
        // MD5 hash, then keep the first 16 hex characters
        return adId?.encodeToByteArray()?.md5()?.hex?.substring(0, 16)
    }

    private fun getGenre(section: String?): String {
        // Lowercasing first makes "Sport" map to "18"; a null or unknown section falls back to
        // "5", the same code as "economie".
        return when (section?.lowercase()) {
            "economie", "regio" -> "5"
            "column", "opinie" -> "6"
            "politiek" -> "7"
            "cultuur", "muziek" -> "4"
            "sport" -> "18"
            "gezondheid", "zorg" -> "9"
            "eten-en-drinken" -> "13"
            "entertainment" -> "12"
            else -> "5"
        }
    }

    // Converts a boolean to 'y' or 'n'
    private fun Boolean.toNbBool(): String {
        return if (this) "y" else "n"
    }

    // Converts a boolean to '1' or '0'
    private fun Boolean.toNnoBool(): String {
        return if (this) "1" else "0"
    }

}
