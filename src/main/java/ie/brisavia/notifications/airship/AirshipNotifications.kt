package ie.brisavia.notifications.airship

import android.util.Log
import com.urbanairship.UAirship

/**
 * The app's side of the Airship push service: the user's consent to it and the notifications
 * switch. The Airship SDK here has no push manager to hand them to, so they are held for the
 * process; consent is reported again by the consent manager at each start, and the switch is
 * stored in Prefs by XtremePush, which the notifications screen always sets along with this one.
 */
class AirshipNotifications private constructor() {

    private var hasConsent = false
    private var notificationsEnabled = false

    fun setConsent(consent: Boolean) {
        hasConsent = consent
        Log.i(TAG, "setConsent: $consent, channel ${UAirship.shared().channel.id}")
    }

    fun setNotificationsEnabled(enabled: Boolean) {
        notificationsEnabled = enabled
        Log.i(TAG, "setNotificationsEnabled: $enabled, delivered: ${enabled && hasConsent}")
    }

    companion object {
        private const val TAG = "AirshipNotifications"

        private val instance = AirshipNotifications()

        @JvmStatic
        fun getInstance(): AirshipNotifications = instance
    }
}
