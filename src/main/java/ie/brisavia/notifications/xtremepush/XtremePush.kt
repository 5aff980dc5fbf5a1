package ie.brisavia.notifications.xtremepush

import android.app.Application
import android.content.Context
import android.os.Build
import ie.brisavia.util.Prefs

/**
 * The app's side of the XtremePush push service: the user's consent to it and the notifications
 * switch. The push SDK itself is not part of this build, so both are kept in preferences: consent
 * in this class's own file (false until the consent manager reports it), the switch in the app's
 * Prefs, which the notifications screen reads back.
 */
class XtremePush private constructor(private val application: Application) {

    private val prefs = application.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    fun getConsent(): Boolean = prefs.getBoolean(KEY_CONSENT, false)

    fun setConsent(consent: Boolean) {
        prefs.edit().putBoolean(KEY_CONSENT, consent).apply()
    }

    fun setNotificationsEnabled(enabled: Boolean) {
        Prefs.setUserWantsToReceivePushNotifications(application, enabled)
    }

    /**
     * What this device reports to XtremePush, for the debug screen.
     */
    val deviceInfo: Map<String, String>
        get() = mapOf(
            "device" to "${Build.MANUFACTURER} ${Build.MODEL}",
            "os_version" to Build.VERSION.RELEASE,
            "consent" to getConsent().toString(),
            "notifications_enabled" to Prefs.userWantsToReceivePushNotifications(application).toString()
        )

    companion object {
        private const val PREFS_NAME = "xtremepush"
        private const val KEY_CONSENT = "consent"

        @Volatile
        private var instance: XtremePush? = null

        /**
         * BaseApplication calls this at start-up; only that first call's application is used.
         */
        @JvmStatic
        fun getInstance(application: Application): XtremePush =
            instance ?: synchronized(this) {
                instance ?: XtremePush(application).also { instance = it }
            }

        @JvmStatic
        fun getInstance(): XtremePush =
            instance ?: throw IllegalStateException("XtremePush.getInstance(Application) must be called first")
    }
}
