/*
 * Bridges the app's ConsentManager interface to the Didomi SDK. The init block starts the SDK and,
 * once it is ready, subscribes to consent changes so checkConsentsAndUpdateListeners can refresh
 * the persisted caches and notify listeners on the main thread. Consent queries read the live SDK
 * when it is ready and otherwise fall back to vendor and purpose maps loaded from
 * SharedPreferences as JSON. The notice UI and web-view helpers wait on the SDK's onReady or
 * onError callbacks, and the flag set when initialization throws makes them return early.
 */
package ie.brisavia.consent

import android.app.Application
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import ie.brisavia.consent.ConsentManager.ConsentListener
import ie.brisavia.consent.ConsentManager.GlobalConsentListener
import com.fasterxml.jackson.core.type.TypeReference
import com.fasterxml.jackson.databind.ObjectMapper
import ie.independent.sundayworld.R
import io.didomi.sdk.Didomi
import io.didomi.sdk.DidomiInitializeParameters
import io.didomi.sdk.events.ConsentChangedEvent
import io.didomi.sdk.events.EventListener
import io.didomi.sdk.events.HideNoticeEvent
import io.didomi.sdk.events.ShowNoticeEvent
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class DidomiConsentManager(application: Application) : ConsentManager {

    private val context = application.applicationContext

    private val globalConsentListeners = mutableListOf<GlobalConsentListener>()
    /**
     * Keyed by vendor ID, and one listener may sit under several IDs; adding the same listener
     * twice for one ID stores it twice, so it is called twice.
     */
    private val vendorConsentListeners = mutableMapOf<String, ArrayList<ConsentListener>>()

    internal var didomiSdk: Didomi = Didomi.getInstance()

    /**
     * Property initializers run in declaration order before the init block, so these maps already
     * hold the last persisted state when the SDK starts; updateConsentCaches later rebuilds them
     * in place.
     */
    private var vendorCache = getConsentCache(CACHE_KEY_VENDORS)
    private var purposeCache = getConsentCache(CACHE_KEY_PURPOSES)

    private val mainHandler = Handler(Looper.getMainLooper())

    companion object {
        private const val TAG = "DidomiConsentManager"
        private const val PREFS = "didomi"

        private const val CACHE_KEY_VENDORS = "consents_cache"
        private const val CACHE_KEY_PURPOSES = "purposes_cache"
    }

    /**
     * Declared above the init block so its false initializer runs first; declared below it, the
     * initializer would reset a true set inside init.
     */
    private var didomiSdkInitialiseErrorHit = false
    init {
        try {

            // A blank notice ID resource becomes null, so the SDK is initialized without a notice
            // ID.
            val openGdprNoticeId = application.getString(R.string.didomi_notice_id).takeIf { it.isNotBlank() }

            val parameters = DidomiInitializeParameters(
                apiKey = "YOUR_DIDOMI_API_KEY",
                noticeId = openGdprNoticeId,
            )

            didomiSdk.initialize(application, parameters)
            // Consent-change events are only subscribed once the SDK is ready; the direct call
            // afterwards pushes the initial state to listeners registered before readiness.
            didomiSdk.onReady {
                this.didomiSdk.addEventListener(object : EventListener() {
                    override fun consentChanged(event: ConsentChangedEvent) {
                        super.consentChanged(event)
                        checkConsentsAndUpdateListeners()
                    }
                })
                checkConsentsAndUpdateListeners()
            }

        } catch (e: Exception) {
            // Set only when a call in the try block throws; showConsentUiIfNeeded and both suspend
            // methods then return without touching the SDK.
            didomiSdkInitialiseErrorHit = true
            Log.e(TAG, "Error while initializing the Didomi SDK", e)
        }
    }


    override fun addGlobalListener(listener: GlobalConsentListener) {
        globalConsentListeners.add(listener)
        // The new listener is synced at once, on the caller's thread, unlike per-vendor listeners,
        // whose first callback is posted.
        listener.onConsentChanged()
    }

    override fun removeGlobalListener(listener: GlobalConsentListener) {
        globalConsentListeners.remove(listener)
    }

    override fun addListener(vendorIDs: Array<String>, listener: ConsentListener) {
        for (vendorID in vendorIDs) {
            addListener(vendorID, listener)
        }
    }

    override fun addListener(vendorID: String, listener: ConsentListener) {
        vendorConsentListeners.getOrPut(vendorID) { ArrayList() }.add(listener)

        // Posting means the first callback arrives on the main thread after addListener returns,
        // the same thread checkConsentsAndUpdateListeners uses.
        mainHandler.post {
            updateSingleListener(vendorID, listener)
        }
    }

    override fun removeListener(vendorIDs: Array<String>, listener: ConsentListener) {
        for (vendorID in vendorIDs) {
            removeListener(vendorID, listener)
        }
    }

    override fun removeListener(vendorID: String, listener: ConsentListener) {
        vendorConsentListeners[vendorID]?.remove(listener)
    }

    override fun isConsentGivenForPurpose(purposeId: String): Boolean {
        if (!didomiSdk.isReady) {
            // A purpose missing from the cache, as with an empty cache on first launch, counts as
            // no consent.
            val consentFromCache = purposeCache[purposeId] ?: false
            Log.i(TAG, "isConsentGivenForPurpose: returning stored consent=$consentFromCache for purpose=$purposeId")
            return consentFromCache
        }

        // When ready, consent means the ID is in enabledPurposeIds; a null set yields false.
        return didomiSdk.enabledPurposeIds?.contains(purposeId) ?: false
    }

    override fun isConsentGivenForVendor(vendorID: String): Boolean {
        if (!didomiSdk.isReady) {
            val consentFromCache = vendorCache[vendorID] ?: false
            Log.i(TAG, "isConsentGivenForVendor: returning stored consent=$consentFromCache for vendor=$vendorID")
            return consentFromCache
        }

        // Falls back from the live status to the cached value, then to false; for example, a
        // vendor whose live status is null but was cached as true returns true.
        return didomiSdk.getUserConsentStatusForVendorAndRequiredPurposes(vendorID) ?: vendorCache[vendorID] ?: false
    }

    private fun updateSingleListener(vendorId: String, listener: ConsentListener) {
        listener.onConsentChanged(vendorId, isConsentGivenForVendor(vendorId))
    }

    internal fun checkConsentsAndUpdateListeners() {
        // Listeners are always notified on the main thread
        if (Thread.currentThread() != Looper.getMainLooper().thread) {
            Handler(Looper.getMainLooper()).post {
                checkConsentsAndUpdateListeners()
            }
            return
        }
        // Caches are refreshed before any listener runs, so the persisted state matches what
        // listeners are told.
        updateConsentCaches()

        // Iterating copies lets a listener add or remove listeners during its callback without a
        // ConcurrentModificationException.
        for (globalConsentListener in globalConsentListeners.toList()) {
            globalConsentListener.onConsentChanged()
        }

        vendorConsentListeners.toList().forEach { (vendorId, consentListeners) ->
            val hasConsent = isConsentGivenForVendor(vendorId)
            consentListeners.toList().forEach { listener ->
                listener.onConsentChanged(vendorId, hasConsent)
            }
        }
    }

    override fun showConsentUiIfNeeded(activity: AppCompatActivity, uiNoticeListener: ConsentManager.UiNoticeListener) {
        // Held in a local var and nulled after the first terminal callback, so onError, the
        // not-needed path, onUiClosed and the catch report at most one ending between them;
        // onUiShown may fire before that.
        var noticeListener: ConsentManager.UiNoticeListener? = uiNoticeListener
        if(didomiSdkInitialiseErrorHit) {
            noticeListener?.onConsentUiNotNeeded()
            return
        }
        try {

            didomiSdk.onError {
                noticeListener?.onConsentUiNotNeeded()
                noticeListener = null
            }

            didomiSdk.onReady {
                Log.i(TAG, "DidomiSDK: ready")
                // When no consent needs collecting, the notice listener and setupUI are skipped
                // entirely.
                if (!didomiSdk.shouldConsentBeCollected()) {
                    noticeListener?.onConsentUiNotNeeded()
                    noticeListener = null
                    return@onReady
                }
                didomiSdk.addEventListener(object : EventListener() {
                    override fun hideNotice(event: HideNoticeEvent) {
                        // The listener removes itself on the first hide, so hide listeners from
                        // earlier calls don't pile up.
                        didomiSdk.removeEventListener(this)
                        noticeListener?.onUiClosed()
                        noticeListener = null
                    }
                    override fun showNotice(event: ShowNoticeEvent) {
                        noticeListener?.onUiShown()
                    }
                })
                didomiSdk.setupUI(activity)
            }
        } catch (exception: Exception) {
            noticeListener?.onConsentUiNotNeeded()
            noticeListener = null
        }
    }

    override fun showConsentUi(activity: AppCompatActivity) {
        try {
            didomiSdk.showPreferences(activity)
        }catch (exception: Exception){
            Log.e(TAG, "Error while showing the Didomi preferences", exception)
        }
    }

    override suspend fun getWebViewConsentJavascript(): String? {
        if(didomiSdkInitialiseErrorHit){
            return null
        }

        // Suspends until the SDK reports ready, yielding its web-view JavaScript, or error,
        // yielding null; an exception thrown while registering also yields null.
        return suspendCoroutine {continuation ->
            try {
                didomiSdk.onError {
                    continuation.resume(null)
                }

                didomiSdk.onReady {
                    continuation.resume(didomiSdk.getJavaScriptForWebView())
                }
            }catch (exception: Exception){
                continuation.resume(null)
            }
        }

    }

    override suspend fun getCustomTabQueryString(): String? {
        if(didomiSdkInitialiseErrorHit){
            return null
        }

        // Same wait as getWebViewConsentJavascript, but yields the SDK's query string for web
        // views.
        return suspendCoroutine {continuation ->
            try {
                didomiSdk.onError {
                    continuation.resume(null)
                }

                didomiSdk.onReady {
                    continuation.resume(didomiSdk.queryStringForWebView)
                }
            }catch (exception: Exception){
                continuation.resume(null)
            }
        }

    }

    override fun getConsentString(): String? {
        // Unlike the suspend helpers, this does not wait; it returns null until the SDK is ready.
        if (!didomiSdk.isReady) {
            return null
        }
        return  didomiSdk.userStatus.consentString
    }


    /**
     * Stored as a JSON object of ID to Boolean, such as {"v1":true,"v2":false}; a missing, blank
     * or unparsable value gives an empty map, so every lookup falls back to false.
     */
    private fun getConsentCache(cacheKey: String): HashMap<String, Boolean> {
        val value = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .getString(cacheKey, "")

        if (value.isNullOrBlank()) {
            return HashMap()
        }

        return try {
            ObjectMapper().readValue(
                value,
                object : TypeReference<HashMap<String, Boolean>>() {}
            )
        } catch (exception: Exception) {
            HashMap()
        }
    }

    private fun updateConsentCaches(){

        // Cleared and rebuilt from the required vendor IDs only, so IDs no longer required drop
        // out; a null status is stored as false.
        vendorCache.clear()

        for (vendorId in didomiSdk.getRequiredVendorIds()) {
            vendorCache[vendorId] = didomiSdk.getUserConsentStatusForVendorAndRequiredPurposes(vendorId) ?: false
        }
        val consentString = ObjectMapper().writeValueAsString(vendorCache)
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .edit()
            .putString(CACHE_KEY_VENDORS, consentString)
            .apply()


        // Same rebuild for required purposes; apply writes to disk asynchronously, while the
        // in-memory map is updated at once.
        purposeCache.clear()

        for (purposeId in didomiSdk.getRequiredPurposeIds()) {
            purposeCache[purposeId] = didomiSdk.getUserConsentStatusForPurpose(purposeId) ?: false
        }

        val purposesString = ObjectMapper().writeValueAsString(purposeCache)
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .edit()
            .putString(CACHE_KEY_PURPOSES, purposesString)
            .apply()

    }

    override fun getWebViewUrlQueryString(): String {
        // A constant, independent of SDK readiness and the error flag, unlike
        // getCustomTabQueryString.
        return "didomiConfig.notice.enable=false"
    }
}
