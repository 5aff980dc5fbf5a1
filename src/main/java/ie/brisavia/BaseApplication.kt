/*
 * Sets up the app's shared components once per process. onCreate initialises networking, push,
 * registration, app state, tag manager, privacy, ads, subscriptions and analytics with the
 * application context. It also starts a background lookup that stores the advertising ID in Prefs.
 */
package ie.brisavia

import android.app.Application
import android.os.AsyncTask

import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.identifier.AdvertisingIdClient

import ie.brisavia.manager.AppStateManager
import ie.brisavia.net.NetworkClient
import ie.brisavia.notifications.xtremepush.XtremePush
import ie.brisavia.registration.GigyaManager
import ie.brisavia.repository.SubscriptionRepository
import ie.brisavia.sdkmanager.SdkPrivacyManager
import ie.brisavia.tracking.GoogleTagManagerClient
import ie.brisavia.tracking.glitr.GlitrAnalyticsManager
import ie.brisavia.util.Prefs

abstract class BaseApplication : Application() {
    private val TAG = "BaseApplication"

    override fun onCreate() {
        super.onCreate()
        NetworkClient.init(this)
        XtremePush.getInstance(this)
        GigyaManager.getInstance().initialize(this)
        AppStateManager.getInstance(this)
        GoogleTagManagerClient.getInstance(this)
        SdkPrivacyManager.getInstance(this)
        // Returns at once because the lookup runs on a background thread, so the stored ad ID may
        // still be unset while the later initialisers run.
        retrieveAdvertisingId()
        MobileAds.initialize(this) {
        }
        SubscriptionRepository.init(this)
        GlitrAnalyticsManager.init(this)
    }

    private fun retrieveAdvertisingId() {
        // Runs off the main thread because getAdvertisingIdInfo blocks. The literal string "null"
        // is stored when ad tracking is limited or when the lookup throws, including the exception
        // from !! on a null result.
        AsyncTask.execute {
            try {
                val idInfo = AdvertisingIdClient.getAdvertisingIdInfo(baseContext)
                val id = idInfo!!.id
                if (idInfo!!.isLimitAdTrackingEnabled) {
                    Prefs.setAdId(baseContext, "null")
                } else {
                    Prefs.setAdId(baseContext, id)
                }
            } catch (e: Exception) {
                Prefs.setAdId(baseContext, "null") //this means we haven't received any ad id value
            }
        }
    }
}
