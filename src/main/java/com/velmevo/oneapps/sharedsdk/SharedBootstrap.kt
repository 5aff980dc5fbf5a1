/*
 * Builds the shared services for one app from its brand, app info, settings store and device data.
 * Each factory method resolves brand-specific info through getBrandInfo. It then hands that info,
 * together with one HTTP client set up for kotlinx JSON, to the new object, which is frozen before
 * it is returned. The tracking service and the URL parser therefore share that client, but each
 * gets its own BrandInfo instance.
 */
package com.velmevo.oneapps.sharedsdk

import co.touchlab.stately.freeze

import com.velmevo.oneapps.sharedsdk.helper.IDeviceInformation
import com.velmevo.oneapps.sharedsdk.analytics.model.AppInfo
import com.velmevo.oneapps.sharedsdk.analytics.model.BelTelBrandInfo
import com.velmevo.oneapps.sharedsdk.analytics.model.Brand
import com.velmevo.oneapps.sharedsdk.analytics.model.BrandInfo
import com.velmevo.oneapps.sharedsdk.analytics.model.FarmingBrandInfo
import com.velmevo.oneapps.sharedsdk.analytics.model.GvaBrandInfo
import com.velmevo.oneapps.sharedsdk.analytics.model.HbvlBrandInfo
import com.velmevo.oneapps.sharedsdk.analytics.model.IndoBrandInfo
import com.velmevo.oneapps.sharedsdk.analytics.model.NboBrandInfo
import com.velmevo.oneapps.sharedsdk.analytics.model.SwBrandInfo
import com.velmevo.oneapps.sharedsdk.partners.ITrackingPartnerPlatform
import com.velmevo.oneapps.sharedsdk.analytics.service.TrackingService
import com.velmevo.oneapps.sharedsdk.urlparser.UrlParser
import com.russhwolf.settings.Settings

import io.ktor.client.HttpClient
import io.ktor.client.features.json.JsonFeature
import io.ktor.client.features.json.serializer.KotlinxSerializer

class SharedBootstrap(
    private val brand: Brand,
    private val appInfo: AppInfo,
    private val settings: Settings,
    private val deviceInfo: IDeviceInformation,
    private val featureSwitches: FeatureSwitches = FeatureSwitches()
) {
    /**
     * The create factory in SharedBootstrapKt is one such extension.
     */
    companion object // to make sure we can extend the companion object

    val sdkVersion: String = BuildKonfig.sdkVersion

    /**
     * Created once per bootstrap and shared by every service it builds, so closing it affects all
     * of them.
     */
    val httpClient: HttpClient = HttpClient {
        install(JsonFeature) {
            val kotlinxSerializer = KotlinxSerializer()
            serializer = kotlinxSerializer
        }
    }

    fun getBrandInfo(): BrandInfo {
        // The when has no else branch, so adding a Brand value fails compilation until it is
        // mapped here. Each call returns a new instance for the app's environment.
        return when (brand) {
            Brand.GVA -> GvaBrandInfo(appInfo.environment)
            Brand.HBVL -> HbvlBrandInfo(appInfo.environment)
            Brand.NBO -> NboBrandInfo(appInfo.environment)
            Brand.INDO -> IndoBrandInfo(appInfo.environment)
            Brand.FARMING -> FarmingBrandInfo(appInfo.environment)
            Brand.BELTEL -> BelTelBrandInfo(appInfo.environment)
            Brand.SW -> SwBrandInfo(appInfo.environment)
        }
    }

    /**
     * Partner platforms are passed per call; everything else, including the feature switches,
     * comes from constructor state.
     */
    fun createTrackingService(partners: List<ITrackingPartnerPlatform>): TrackingService {
        return TrackingService(
            deviceInformation = deviceInfo,
            brandInfo = getBrandInfo(),
            partners = partners,
            appInfo = appInfo,
            settings = settings,
            httpClient = httpClient,
            featureSwitches = featureSwitches
        ).freeze()
    }

    /**
     * Gets the same shared client as the tracking service.
     */
    fun createUrlParser(): UrlParser = UrlParser(getBrandInfo(), httpClient).freeze()
}
