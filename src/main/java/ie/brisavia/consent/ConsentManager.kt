package ie.brisavia.consent

import androidx.annotation.MainThread
import androidx.appcompat.app.AppCompatActivity

/**
 * Every member is meant to be called on the main thread.
 */
@MainThread
interface ConsentManager {

    /**
     * @return True if [purposeId] is consented to.
     */
    fun isConsentGivenForPurpose(purposeId: String): Boolean

    /**
     * @return True if [vendorID] is consented to.
     */
    fun isConsentGivenForVendor(vendorID: String): Boolean

    /**
     * @return the javascript required for displaying adverts within the webview.
     */
    suspend fun getWebViewConsentJavascript(): String?

    /**
     * Registers a listener that is notified when consent changes for the given vendor(s).
     */
    fun addListener(vendorID: String, listener: ConsentListener)
    /**
     * Each remove call mirrors the matching add call.
     */
    fun removeListener(vendorID: String, listener: ConsentListener)
    fun addListener(vendorIDs: Array<String>, listener: ConsentListener)
    fun removeListener(vendorIDs: Array<String>, listener: ConsentListener)

    /**
     * If a global consent change occurs such as consent being cleared, the listener will be notified.
     * Use [addListener] for individual vendor changes.
     */
    fun addGlobalListener(listener: GlobalConsentListener)
    fun removeGlobalListener(listener: GlobalConsentListener)

    /**
     * The listener reports whether the consent UI was shown, not needed, or closed.
     */
    fun showConsentUiIfNeeded(activity: AppCompatActivity, uiNoticeListener: UiNoticeListener)

    /**
     * The provided [activity] is used as the context on which to show the Consent Ui.
     */
    fun showConsentUi(activity: AppCompatActivity)

    /**
     * @return the custom tab query string.
     */
    suspend fun getCustomTabQueryString(): String?

    /**
     * @return the webview url query string.
     */
    fun getWebViewUrlQueryString(): String?

    /**
     * @return the consent string, if any.
     */
    fun getConsentString(): String?

    interface ConsentListener {
        /**
         * If consent has been given or revoked for the vendor this Event is called.
         */
        fun onConsentChanged(vendorID: String, consent: Boolean)
    }

    interface GlobalConsentListener {
        /**
         * If consent has been given, cleared, or any other global change has occurred, this method is called.
         */
        fun onConsentChanged()
    }

    /**
     * The empty open defaults let callers override only the callbacks they need.
     */
    abstract class UiNoticeListener {
        open fun onUiShown() {}
        open fun onConsentUiNotNeeded() {}
        open fun onUiClosed() {}
    }

}
