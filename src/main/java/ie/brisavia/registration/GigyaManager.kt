/*
 * Wraps the Gigya SDK in one process-wide object that knows whether the user is signed in, shows
 * the login and registration screen sets, and caches the user's UID, email and account details.
 * initialize must run before anything else: it sets up the SDK, restores the stored UID and, if a
 * session already exists, starts an account fetch. Every login and logout, whether it comes from
 * screen-set callbacks, token finalization or logout, goes through setLoginState. That method
 * updates the cached fields, records tracking events and notifies listeners. Suspending helpers
 * turn SDK and network callbacks into coroutine results, and null stands for any failure.
 */
package ie.brisavia.registration

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.net.Uri
import com.gigya.android.sdk.Gigya
import com.gigya.android.sdk.GigyaCallback
import com.gigya.android.sdk.GigyaLoginCallback
import com.gigya.android.sdk.GigyaPluginCallback
import com.gigya.android.sdk.account.models.GigyaAccount
import com.gigya.android.sdk.api.GigyaApiResponse
import com.gigya.android.sdk.network.GigyaError
import com.gigya.android.sdk.session.SessionInfo
import com.gigya.android.sdk.ui.plugin.GigyaPluginEvent
import ie.brisavia.billing.flip_pay.models.AccountInfo
import ie.brisavia.billing.flip_pay.models.UserInfo
import ie.brisavia.model.generalconfig.GigyaConfig
import ie.brisavia.net.JsonObjectRequestWithHeaders
import ie.brisavia.net.NetworkClient
import ie.brisavia.tracking.GigyaTracking
import ie.brisavia.tracking.GoogleTagManagerClient
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import org.json.JSONObject

/**
 * Delegating to MainScope means each launch below is dispatched on the main thread. Nothing shown
 * here ever cancels this scope.
 */
class GigyaManager private constructor() : CoroutineScope by MainScope() {

    /**
     * Any method that touches gigya before initialize has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var gigya : Gigya<GigyaAccount>

    /**
     * While this is null, both dialog methods return without showing anything and fetchWebCookie
     * returns null.
     */
    var gigyaConfig : GigyaConfig? = null
    /**
     * Listeners are notified in insertion order, and duplicates are kept, so a listener added
     * twice is called twice. A listener must not add or remove listeners from inside onLogin or
     * onLogout, because the notify loops iterate this list directly.
     */
    private val mGigyaEventListeners : ArrayList<GigyaEventListener> = ArrayList<GigyaEventListener>()

    /**
     * Restored from preferences at initialize, where a missing key gives "". It is replaced on
     * login and set to null on logout.
     */
    var userId : String? = null; private set
    var accountInfo : AccountInfo? = null; private set
    /**
     * Holds the current or last account fetch, so concurrent fetchAccountInfo callers share one
     * request. logout cancels it.
     */
    private var accountInfoJob : Deferred<AccountInfo?>? = null

    /**
     * Set only as a side effect of getUserInfo and cleared on logout.
     */
    var userEmail : String? = null; private set

    private var mSharedPreferences: SharedPreferences? = null

    /**
     * Copied from the SDK session at initialize, then changed only by setLoginState.
     */
    var isLoggedIn = false; private set

    interface GigyaEventListener {
        /**
         * newUser is true only after a screen-set submit reported a new user, or after a
         * registration token was finalized.
         */
        fun onLogin(newUser : Boolean)
        fun onLogout()
    }

    companion object {

        private const val API_KEY = "YOUR_GIGYA_API_KEY"
        val TAG = "GigyaManager"

        @Volatile
        private var instance: GigyaManager? = null

        @JvmStatic fun getInstance(): GigyaManager {

            if (instance == null) {
                // double-checked locking so the lock is only taken until the instance exists
                synchronized(GigyaManager::class.java) {
                    if (instance == null) {
                        // if instance is null, initialize
                        instance = GigyaManager()
                    }
                }
            }
            return instance!!
        }
    }

    fun initialize(application: Application) {
        mSharedPreferences = application.applicationContext.getSharedPreferences("BrisaVia", Context.MODE_PRIVATE)

        Gigya.setApplication(application)
        gigya = Gigya.getInstance(GigyaAccount::class.java)
        gigya.init(API_KEY, "eu1.gigya.com")

        // A restored session sets the flag directly, without setLoginState, so no tracking event
        // or listener call happens here. The UID comes from preferences, not from the account.
        isLoggedIn = gigya.isLoggedIn
        if (isLoggedIn) {
            fetchUidFromPrefs()
            launch {
                fetchAccountInfo()
            }
        }
    }

    /**
     * For example, regSource "home" becomes "home?source-Sw_Android_App". A null startScreen is
     * passed as a null map value.
     */
    private fun getScreenSetParams(regSource: String, startScreen: String?): Map<String, Any?> {
        return mapOf(
                "regSource" to "$regSource?source-Sw_Android_App",
                "deviceType" to "auto",
                "startScreen" to startScreen
        )
    }

    @JvmOverloads
    fun showLoginDialog(regSource: String, onLoginCallback: (() -> Unit)? = null) {
        val gc = gigyaConfig ?: return
        showScreenSet(gc.screenSetName, getScreenSetParams(regSource, gc.loginScreenName), object : BaseGigyaCallback() {
            // Ensures onLoginCallback runs at most once per dialog and never after a cancel or
            // hide. If onLogin fires twice, the callback runs once, and a login event after onHide
            // runs nothing.
            var complete = false
            override fun onLogin(gigyaAccount: GigyaAccount) {
                super.onLogin(gigyaAccount)
                if (!complete) {
                    complete = true
                    onLoginCallback?.invoke()
                }
            }
            override fun onCanceled() {
                super.onCanceled()
                complete = true
            }
            override fun onHide(event: GigyaPluginEvent, reason: String?) {
                super.onHide(event, reason)
                complete = true
            }
        })
    }

    fun showRegistrationDialog(regSource: String) {
        val gc = gigyaConfig ?: return
        // Uses the base callback, so login state and tracking still update but no caller callback
        // runs.
        showScreenSet(gc.screenSetName, getScreenSetParams(regSource, gc.registrationScreenName), BaseGigyaCallback())
    }

    private fun showScreenSet(screenSetName: String, params: Map<String, Any?>, callback: GigyaPluginCallback<GigyaAccount>) {
        gigya.showScreenSet(screenSetName, false, true, params, callback)
    }

    /**
     * Returns null both for null input and for text that is not a JSON object.
     */
    private fun getJsonObject(json: String?) : JSONObject? {
        return try {
            json?.let { JSONObject(it) }
        } catch (e: Exception) {
            null
        }
    }

    /**
     * JSONObject.get throws on a missing key, and that is turned into null here.
     */
    private fun getOrNull(json: JSONObject, name: String) : Any? {
        return try {
            json.get(name)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Returns at once if already signed in. A non-blank token is finalized with the server. Login
     * state is set only if that leaves the SDK with a session. Every other outcome, including a
     * null or blank token, falls back to the login dialog.
     */
    fun attemptAutoLogin(regSource: String, regToken: String?) {
        if (isLoggedIn) {
            return
        }

        // False exactly when regToken has non-whitespace text. For example, "  " gives true, which
        // leads straight to the dialog.
        val engageResult = if (!regToken.isNullOrBlank()) false else true

        if (engageResult == false && regToken != null) {
            val params = mapOf("regToken" to regToken)
            gigya.send("accounts.finalizeRegistration", params, object : GigyaLoginCallback<GigyaApiResponse>() {
                override fun onSuccess(response: GigyaApiResponse) {
                    val sessionInfo = response.getField("sessionInfo", SessionInfo::class.java)
                    if (sessionInfo != null) {
                        // The returned session has to be applied first, otherwise the isLoggedIn
                        // check below would still see the old state.
                        gigya.setSession(sessionInfo)
                    }

                    if (gigya.isLoggedIn) {
                        storeUidIfValid(response.getField("UID", String::class.java))
                        // The provider "site" matches neither Google nor Facebook, so this login
                        // is tracked as "APP" and listeners are told the user is new.
                        setLoginState(true, "site", true)
                    } else {
                        showLoginDialog(regSource)
                    }
                }

                override fun onError(error: GigyaError) {
                    showLoginDialog(regSource)
                }
            })

        } else {
            showLoginDialog(regSource)
        }
    }

    /**
     * The fetch is cancelled first, so a late account response cannot refill accountInfo after
     * logout.
     */
    fun logout() {

        accountInfoJob?.cancel()
        gigya.logout()
        setLoginState(false)
    }

    fun addListener(listener: GigyaEventListener) {
        mGigyaEventListeners.add(listener)
    }

    fun removeListener(listener: GigyaEventListener) {
        mGigyaEventListeners.remove(listener)
    }

    private fun notifyListenersOfLogin(newUser : Boolean) {
        for (listener in mGigyaEventListeners) {
            listener.onLogin(newUser)
        }
    }

    private fun notifyListenersOfLogout() {
        for (listener in mGigyaEventListeners) {
            listener.onLogout()
        }
    }

    /**
     * Returning early when the state is unchanged keeps tracking and listeners from firing twice.
     * For example, a screen-set onLogout arriving after logout() has already cleared the state
     * does nothing.
     */
    private fun setLoginState(loggedIn : Boolean, loginProvider: String? = null, newUser : Boolean = false) {

        if (isLoggedIn == loggedIn) {
            return
        }

        if (loggedIn) {
            // The launched body is posted to the main looper rather than run inline, so it starts
            // after isLoggedIn is set below. Otherwise fetchAccountInfo's guard would return null.
            launch {
                fetchAccountInfo()
            }
            isLoggedIn = true

            GigyaTracking.trackLogin(getTrackingNameFromLoginProvider(loginProvider))

            notifyListenersOfLogin(newUser)
        } else {
            accountInfoJob?.cancel()
            accountInfo = null
            isLoggedIn = false

            GigyaTracking.trackLogout()

            // An empty string is stored rather than removing the key, and getUserInfo treats an
            // empty UID as no user.
            setUidInPrefs("")
            userId = null
            userEmail = null

            notifyListenersOfLogout()
        }
    }

    /**
     * Matching is case-insensitive substring matching: "googleplus" gives "Google", while null or
     * "site" gives "APP".
     */
    private fun getTrackingNameFromLoginProvider(loginProvider: String?) : String {
        val loginProviderLower = loginProvider?.lowercase() ?: ""
        if (loginProviderLower.contains("google")) {
            return "Google"
        }
        if (loginProviderLower.contains("facebook")) {
            return "Facebook"
        }
        return "APP"
    }

    private fun fetchUidFromPrefs() {
        userId = mSharedPreferences?.getString("gigyaUid", "")
    }

    @SuppressLint("ApplySharedPref")
    private fun setUidInPrefs(uid : String?) {
        // commit writes synchronously, so the calling thread waits for the write.
        mSharedPreferences?.edit()?.putString("gigyaUid", uid)?.commit()
    }

    /**
     * A null UID is ignored, so the previous userId and stored value stay in place.
     */
    private fun storeUidIfValid(uid : String?) {
        if (uid != null) {
            userId = uid
            setUidInPrefs(uid)
        }
    }

    /**
     * Requires a signed-in state and a non-empty userId. The result is built from
     * socialize.getUserInfo, and both an error and an incomplete response give null.
     */
    suspend fun getUserInfo() : UserInfo? {
        val uid = userId
        if (!isLoggedIn || uid.isNullOrEmpty()) {
            return null
        }

        val userInfo = suspendCoroutine<UserInfo?> { continuation ->
            gigya.send("socialize.getUserInfo", mapOf("UID" to uid), object : GigyaCallback<GigyaApiResponse?>() {
                override fun onSuccess(response: GigyaApiResponse?) {
                    var result : UserInfo? = null
                    if (response != null && response.errorCode == 0) {
                        val userInfoMap = response.asMap()
                        val uid = userInfoMap["UID"] as? String
                        val uidSignature = userInfoMap["UIDSignature"] as? String
                        val signatureTimestamp = (userInfoMap["signatureTimestamp"] as? String)?.toLong()
                        val loginProvider = userInfoMap["loginProvider"] as? String ?: ""
                        val loginProviderUID = userInfoMap["loginProviderUID"] as? String ?: ""
                        val email = userInfoMap["email"] as? String ?: ""

                        // The email is updated even when no UserInfo is built below, and becomes
                        // "" when the response has none.
                        userEmail = email

                        // A UserInfo is built only if the UID and signature are non-blank and the
                        // timestamp parsed. For example, a response without UIDSignature gives
                        // null, but its email is still stored.
                        if (uid != null && !uid.isBlank() && uidSignature != null && !uidSignature.isBlank() && signatureTimestamp != null) {
                            result = UserInfo(uid, uidSignature, signatureTimestamp, loginProvider, loginProviderUID)
                        }
                    }
                    continuation.resume(result)
                }
                override fun onError(error: GigyaError?) {
                    continuation.resume(null)
                }
            })
        }

        return userInfo
    }

    /**
     * A fire-and-forget refresh whose result lands in accountInfo rather than being returned.
     */
    fun shouldFetchUpdatedAccountInfo() {
        launch {
           fetchAccountInfo()
        }
    }

    /**
     * If a fetch is still active, its Deferred is awaited instead of sending a second request.
     * Running it in GlobalScope means a cancelled caller does not cancel the shared fetch; only
     * logout or setLoginState(false) do that. A caller awaiting a job cancelled that way gets a
     * CancellationException, not null. A failed fetch returns null but leaves the previous
     * accountInfo cached.
     */
    suspend fun fetchAccountInfo() : AccountInfo? {

        if (!isLoggedIn) {
            return null
        }

        val job = accountInfoJob
        if (job != null && job.isActive) {
            return job.await()
        }

        return GlobalScope.async(start = CoroutineStart.LAZY) {
            val accountInfo = fetchAccountInfoFromGigya()
            if (accountInfo != null) {
                this@GigyaManager.accountInfo = accountInfo
            }
            accountInfo
        }.also {
            it.start()
            accountInfoJob = it
        }.await()
    }

    /**
     * Any success response, even one missing fields, becomes an AccountInfo. Only an SDK error
     * gives null.
     */
    private suspend fun fetchAccountInfoFromGigya() : AccountInfo? {
        return suspendCancellableCoroutine<AccountInfo?> { continuation ->
            gigya.send("accounts.getAccountInfo", mapOf(), object : GigyaCallback<GigyaApiResponse?>() {
                override fun onSuccess(response: GigyaApiResponse?) {
                    val account = response?.toAccountInfo()
                    continuation.resume(account)
                }
                override fun onError(error: GigyaError?) {
                    continuation.resume(null)
                }
            })
        }
    }

    /**
     * Does not check isLoggedIn. It returns the account's verified field, or null on error. The
     * isActive checks stop a resume after the caller's coroutine has been cancelled.
     */
    suspend fun fetchAccountVerificationDate() : String? {
        val account = suspendCancellableCoroutine<GigyaAccount?> { continuation ->
            gigya.getAccount(object : GigyaCallback<GigyaAccount?>() {
                override fun onSuccess(account: GigyaAccount?) {
                    if (continuation.isActive) {
                        continuation.resume(account)
                    }
                }

                override fun onError(error: GigyaError?) {
                    if (continuation.isActive) {
                        continuation.resume(null)
                    }
                }
            })
        }

        return account?.verified
    }

    suspend fun getWebSessionCookie() : String? {
        if (!isLoggedIn) {
            return null
        }

        return fetchWebCookie()
    }

    private suspend fun fetchWebCookie() : String? {

        val webCookieUrl = gigyaConfig?.sessionCookieUrl
        if (webCookieUrl.isNullOrBlank()) {
            return null
        }

        val userInfo = getUserInfo() ?: return null

        val webCookieUri = Uri.parse(webCookieUrl).buildUpon()
                .appendQueryParameter("appview", "true")
                .appendQueryParameter("UID", userInfo.uid)
                .appendQueryParameter("UIDSignature", userInfo.uidSignature)
                .appendQueryParameter("signatureTimestamp", userInfo.signatureTimestamp.toString())

        val url = webCookieUri.toString()

        return suspendCoroutine<String?> { continuation ->
            val webCookieRequest = JsonObjectRequestWithHeaders(url, { response ->
                continuation.resumeWith(runCatching {
                    // The first key of the JSON reply and its string value become one cookie
                    // string: {"session":"abc"} gives "session=abc". runCatching turns any parsing
                    // exception into a failed resume, so it is rethrown to the caller. A network
                    // error resumes with null instead.
                    val cookieKey = response?.names()?.get(0).toString()
                    "$cookieKey=${response?.getString(cookieKey)}"
                })
            }, errorListener = {
                continuation.resume(null)
            })
            // The request goes through the shared queue, and the continuation is resumed only from
            // its response or error listener.
            NetworkClient.getInstance().addToRequestQueue(webCookieRequest)
        }
    }

    /**
     * A missing profile or data map is treated as empty. Any absent or non-string field becomes
     * "", so a numeric yearofbirth ends up as "".
     */
    private fun GigyaApiResponse.toAccountInfo() : AccountInfo {

        val gigyaResponseMap = this.asMap()

        val profile = gigyaResponseMap["profile"] as? Map<String, Any?> ?: emptyMap()
        val data = gigyaResponseMap["data"] as? Map<String, Any?> ?: emptyMap()

        val uid = gigyaResponseMap["UID"] as? String ?: ""

        val firstName = profile["firstName"] as? String ?: ""
        val lastName = profile["lastName"] as? String ?: ""
        val email = profile["email"] as? String ?: ""
        val city = profile["city"] as? String ?: ""
        val country = profile["country"] as? String ?: ""
        val state = profile["state"] as? String ?: ""
        val zip = profile["zip"] as? String ?: ""
        val verifiedDate = profile["verifiedDate"] as? String ?: ""

        val salutation = data["salutation"] as? String ?: ""
        val occupation = data["occupation"] as? String ?: ""
        val yearofbirth = data["yearofbirth"] as? String ?: ""
        val phone = data["phone"] as? String ?: ""

        return AccountInfo(uid, firstName, lastName, email, salutation, occupation, yearofbirth, phone, city, country, state, zip, verifiedDate)
    }

    /**
     * An inner class, so it can update the manager's state. A new instance is made for each
     * dialog, which keeps newUser and the tracking flag per dialog. onLogin passes whatever
     * newUser the last submit recorded, or false if there was none.
     */
    private open inner class BaseGigyaCallback: GigyaPluginCallback<GigyaAccount>() {
        var trackedRegistrationCompleted = false
        var newUser = false
        override fun onLogout() {
            super.onLogout()
            setLoginState(false)
        }

        override fun onLogin(gigyaAccount: GigyaAccount) {
            super.onLogin(gigyaAccount)
            storeUidIfValid(gigyaAccount.uid)
            setLoginState(true, gigyaAccount.loginProvider, newUser)
        }

        override fun onAfterSubmit(event: GigyaPluginEvent) {
            super.onAfterSubmit(event)

            val response = event.eventMap["response"] as? String
            val json = getJsonObject(response)
            // Once a new-user submit has been tracked, later submits in the same dialog are not
            // parsed again. This keeps newUser true and keeps sign-up tracking to one event per
            // dialog.
            if (json != null && !trackedRegistrationCompleted) {
                newUser = getOrNull(json, "newUser") as? Boolean ?: false
                if (newUser) {
                    trackedRegistrationCompleted = true

                    GigyaTracking.trackRegistrationSubmitted()
                    GoogleTagManagerClient.getInstance().logEvent("sign_up")
                }
            }
        }
    }
}
