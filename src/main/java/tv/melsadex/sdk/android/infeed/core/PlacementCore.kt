/*
 * Runs ad loading for one placement. Each native request passes a circuit-breaker check and then
 * gets its own AdCore, whose results are passed on to the placement listener. The bridges, remote
 * log and config are created once per instance and shared by all requests. New cores arrive
 * through onAdCoreReady, stay in loadingCores while they load and leave it on success or failure.
 * When the advertising ID lookup completes, the core updater runs.
 */
package tv.melsadex.sdk.android.infeed.core

import android.content.Context

import tv.melsadex.logger.NativeRemoteLog
import tv.melsadex.logger.SessionStorage
import tv.melsadex.sdk.android.AdFailedReason
import tv.melsadex.sdk.android.engine.web.adServices.AdServicesManager
import tv.melsadex.sdk.android.infeed.AdCoreUpdater
import tv.melsadex.sdk.android.infeed.AdPlacementListener
import tv.melsadex.sdk.android.infeed.AdRequest
import tv.melsadex.sdk.android.infeed.NativeAd
import tv.melsadex.sdk.android.infeed.NativeAdRequest
import tv.melsadex.sdk.android.infeed.fillSessionStorage
import tv.melsadex.sdk.android.infeed.core.jsEngine.AdCore
import tv.melsadex.sdk.android.infeed.core.jsEngine.bridges.Application
import tv.melsadex.sdk.android.infeed.core.jsEngine.bridges.Bridges
import tv.melsadex.sdk.android.infeed.core.jsEngine.bridges.Device
import tv.melsadex.sdk.android.infeed.core.jsEngine.bridges.Logger
import tv.melsadex.sdk.android.infeed.core.jsEngine.bridges.Preferences
import tv.melsadex.sdk.android.infeed.core.jsEngine.bridges.SDK
import tv.melsadex.sdk.android.infeed.core.jsEngine.bridges.User
import tv.melsadex.sdk.android.infeed.core.jsEngine.bridges.network.Network
import tv.melsadex.sdk.android.remoteConfig.ConfigManager
import tv.melsadex.sdk.android.remoteConfig.circuitBreaker.CircuitBreaker
import tv.melsadex.sdk.android.reporter.MelsadexCrashReporter

class PlacementCore(
        private val context: Context,
        private val placementId: Int,
        private val listener: AdPlacementListener
) : AdCore.Listener, AdServicesManager.OnAdvertisingIdAvailableListener {

    private val adServicesManager = AdServicesManager(context)
    private val config = ConfigManager.getInstance().getConfig(context, "https://cdn.adkit.example/media/sdk/1.0.3/remote_config_v4.json")

    private val bridges = Bridges(
            Application(context),
            Device(context),
            Logger(),
            Network(context),
            Preferences(context),
            SDK(""),
            User()
    )

    private val remoteLog = NativeRemoteLog(context, config.internalConfig, AdSession(
            pid = placementId,
            application = bridges.application,
            device = bridges.device,
            sdk = bridges.sdk,
            user = bridges.user
    ))

    /**
     * Cores that have started loadAd but have not yet reported loaded or failed.
     */
    private val loadingCores = arrayListOf<AdCore>()

    private val adCoreUpdater = AdCoreUpdater(context, remoteLog)

    init {
        adServicesManager.setOnAdvertisingIdAvailableListener(this)
        adServicesManager.requestAdvertisingId()
    }

    fun requestAd(request: AdRequest) {
        // A fresh snapshot for each request, so the circuit breaker sees the current app, SDK and
        // OS values.
        val session = SessionStorage()
        val mediatorName = request.adSettings.extras["mediation"]
        // Only a request with a mediation extra replaces the SDK bridge; otherwise the bridge from
        // an earlier request stays in use. The AdSession given to the remote log kept the bridge
        // it had at construction, so its sdk and med values do not change.
        if (mediatorName != null) {
            bridges.sdk = SDK(mediatorName)
        }
        session.fillSessionStorage(placementId, bridges.application, bridges.device, bridges.sdk)
        val circuitBreaker = CircuitBreaker(session, MelsadexCrashReporter.getCrashData(), config.internalConfig)
        // Any request type other than NativeAdRequest fails at once with code 11.
        when (request) {
            is NativeAdRequest -> if (circuitBreaker.isSdkDisabled()) {
                // The breaker has disabled the SDK, so failure code 7 is reported and no core is
                // created.
                listener.onAdFailed(
                        AdFailedReason(
                                7,
                                "Adkit SDK has been disabled to prevent any issues in your app. Contact support-sdk@adkit.example if needed."
                        )
                )
            } else {
                // This object is the listener: the new core comes back through onAdCoreReady,
                // which adds it to loadingCores and starts loadAd.
                AdCore.create(
                        context,
                        request,
                        placementId,
                        bridges,
                        remoteLog,
                        this
                )
            }
            else -> {
                listener.onAdFailed(
                        AdFailedReason(
                                11,
                                "The ad request provide to the AdPlacement is not supported. " +
                                        "Currently the only Ad request available is NativeAdRequest"
                        )
                )
            }
        }
    }

    override fun onAdClicked() {
        listener.onAdClicked()
    }

    override fun onAdImpression() {
        listener.onAdImpression()
    }

    override fun onAdCoreReady(request: AdRequest, core: AdCore) {
        loadingCores.add(core)
        core.loadAd(
                context,
                placementId,
                request
        )
    }

    override fun onAdLoaded(core: AdCore, ad: NativeAd) {
        // The core is removed before the listener is notified, so loadingCores holds only cores
        // that are still loading.
        loadingCores.remove(core)
        listener.onAdLoaded(ad)
    }

    override fun onAdFailed(core: AdCore, reason: AdFailedReason) {
        loadingCores.remove(core)
        listener.onAdFailed(reason)
    }

    /**
     * Unregisters before running the update; the ID and tracking values themselves are not used
     * here.
     */
    override fun onAdvertisingIdAvailable(advertisingID: String?, adsTrackingEnabled: Boolean, debugInfo: String?) {
        adServicesManager.setOnAdvertisingIdAvailableListener(null)
        adCoreUpdater.update()
    }
}
