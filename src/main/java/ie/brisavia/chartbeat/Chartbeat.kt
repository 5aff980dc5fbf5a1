/*
 * Gates every Chartbeat Tracker call behind two companion flags: consent, which setConsent sets,
 * and initialised, which is set by the one-time setup that setConsent(true) triggers. Setup
 * configures the Tracker, pushes the current GigyaManager login state, and registers a listener
 * that keeps the logged-in or anonymous status in sync. Each public wrapper asks shouldCallSdk
 * first. Calls made before consent, or after consent is withdrawn, are dropped silently.
 */
package ie.brisavia.chartbeat

import android.app.Application
import android.content.Context
import android.util.Log
import androidx.annotation.MainThread
import com.chartbeat.androidsdk.Tracker
import ie.brisavia.registration.GigyaManager
import kotlin.jvm.JvmStatic

/**
 * Handles all integration with Chartbeat.
 */
class Chartbeat {

    companion object {

        /**
         * Set once and never cleared, so setup and listener registration happen at most once.
         */
        private var initialised: Boolean = false
        /**
         * Holds the latest consent; turning it off leaves the Tracker set up but stops forwarding.
         */
        private var consent: Boolean = false

        @JvmStatic
        fun setConsent(updatedConsent: Boolean, application: Application) {
            consent = updatedConsent
            if (consent) {
                initialiseSdk(application)
            }
        }

        @MainThread
        private fun initialiseSdk(application: Application) {
            // If consent goes true, false, true, this runs twice, but only the first pass sets up
            // the Tracker and listener.
            if (!initialised) {
                initialised = true
                Tracker.DEBUG_MODE = false
                Tracker.setupTracker("YOUR_CHARTBEAT_ACCOUNT_ID", "", application)

                // The listener only reports later changes, so the state at setup time is pushed
                // now.
                handleUserStatus(GigyaManager.getInstance().isLoggedIn)
                GigyaManager.getInstance().addListener(object : GigyaManager.GigyaEventListener {
                    override fun onLogin(newUser: Boolean) {
                        handleUserStatus(true)
                    }

                    override fun onLogout() {
                        handleUserStatus(false)
                    }
                })
            }
        }

        /**
         * Routes through the gated wrappers, so listener events after consent is withdrawn are
         * ignored.
         */
        fun handleUserStatus(loggedIn: Boolean) {
            if (loggedIn) {
                setUserLoggedIn()
            } else {
                setUserAnonymous()
            }
        }

        /**
         * Both flags must hold, and the result is logged on each check.
         */
        private fun shouldCallSdk(): Boolean {
            Log.i("Chartbeat", "shouldCallSdk: ${initialised && consent}")
            return initialised && consent
        }

        @JvmStatic
        fun setUserLoggedIn() {
            if (!shouldCallSdk()) return

            Tracker.setUserLoggedIn()
        }

        @JvmStatic
        fun setUserAnonymous() {
            if (!shouldCallSdk()) return

            Tracker.setUserAnonymous()
        }


        @JvmStatic
        fun userInteracted() {
            if (!shouldCallSdk()) return

            Tracker.userInteracted()
        }


        @JvmStatic
        fun trackView(context: Context, viewId: String, viewTitle: String) {
            if (!shouldCallSdk()) return

            Tracker.trackView(context, viewId, viewTitle)
        }

        @JvmStatic
        fun trackView(
                context: Context,
                viewId: String,
                viewTitle: String,
                scrollPositionTop: Int,
                scrollWindowHeight: Int,
                totalContentHeight: Int,
                fullyRenderedDocWidth: Int
        ) {
            if (!shouldCallSdk()) return

            Tracker.trackView(context, viewId, viewTitle, scrollPositionTop, scrollWindowHeight, totalContentHeight, fullyRenderedDocWidth)

        }

        @JvmStatic
        fun userLeftView(viewId: String) {
            if (!shouldCallSdk()) return

            Tracker.userLeftView(viewId)
        }

        @JvmStatic
        fun setSections(sections: String) {
            if (!shouldCallSdk()) return

            Tracker.setSections(sections)
        }

        @JvmStatic
        fun setAuthors(authors: String) {
            if (!shouldCallSdk()) return

            Tracker.setAuthors(authors)
        }
    }
}
