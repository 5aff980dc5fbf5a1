/*
 * Keeps third-party SDKs in step with the user's consent choices. A shared instance owns one
 * Didomi-backed ConsentManager. When that instance is created, a single listener is registered for
 * every Vendor ID, and each consent change is routed to the matching SDK's consent setter. The
 * first getInstance or getConsentManager call must pass an Application, or it throws.
 */
package ie.brisavia.sdkmanager

import android.app.Application

import com.facebook.FacebookSdk

import ie.brisavia.consent.ConsentManager
import ie.brisavia.consent.DidomiConsentManager
import ie.brisavia.notifications.airship.AirshipNotifications
import ie.brisavia.notifications.xtremepush.XtremePush
import ie.brisavia.tracking.Altetra
import ie.brisavia.tracking.GoogleTagManagerClient

class SdkPrivacyManager private constructor(val application: Application) {

    private val consentManager: ConsentManager = DidomiConsentManager(application)

    private fun addVendorListeners() {
        // Every Vendor entry's ID goes into one array, so a single listener covers all five
        // vendors.
        val vendors: Array<String> = Vendor.values()
            .map(Vendor::vendorID)
            .toTypedArray()

        consentManager.addListener(vendors, object : ConsentManager.ConsentListener {
            override fun onConsentChanged(vendorID: String, consent: Boolean) {
                handleConsentChangedForVendor(vendorID, consent)
            }
        })
    }

    private fun handleConsentChangedForVendor(vendorID: String, consent: Boolean) {
        // A change for an ID not listed here is ignored. For example, ("412", false) sets
        // Altetra's consent to false.
        when {
            vendorID == Vendor.FACEBOOK.vendorID -> FacebookSdk.setAutoLogAppEventsEnabled(consent)
            vendorID == Vendor.FIREBASE.vendorID -> GoogleTagManagerClient.getInstance(application).setConsent(consent)
            vendorID == Vendor.XTREMEPUSH.vendorID -> XtremePush.getInstance().setConsent(consent)
            vendorID == Vendor.ALTETRA.vendorID -> Altetra.getInstance().consent = consent
            vendorID == Vendor.AIRSHIP.vendorID -> AirshipNotifications.getInstance().setConsent(consent)
            else -> return
        }
    }

    companion object {

        private lateinit var sharedInstance: SdkPrivacyManager
        private const val TAG = "SdkPrivacyManager"

        @JvmStatic
        @JvmOverloads
        fun getConsentManager(application: Application? = null): ConsentManager {
            // Delegates to getInstance, so the same Application-first rule applies here.
            return getInstance(application).consentManager
        }

        @JvmStatic
        @JvmOverloads
        fun getInstance(application: Application? = null): SdkPrivacyManager {
            if (!::sharedInstance.isInitialized) {
                if (application == null) {
                    throw RuntimeException("SdkPrivacyManager must be initialised with an Application instance.")
                } else {
                    val manager = SdkPrivacyManager(application)
                    // The instance is stored before the listeners are attached, so a getInstance
                    // call made during attachment returns it instead of failing or building
                    // another.
                    sharedInstance = manager
                    manager.addVendorListeners()
                }
            }

            return sharedInstance
        }

        /**
         * Each vendorID must match the key the consent manager reports in onConsentChanged, since
         * routing compares the strings exactly.
         */
        enum class Vendor (val vendorID: String) {

            FACEBOOK("c:facebook-bj4FJFHW"),
            FIREBASE("c:googlefir-GZdNeZhi"),
            XTREMEPUSH("c:xtremepus-dU8BVGUD"),
            ALTETRA("412"),
            AIRSHIP("c:airship-9nKg8jy2")
        }
    }
}
