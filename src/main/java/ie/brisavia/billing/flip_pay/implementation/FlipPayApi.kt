/*
 * Wraps the FlipPay HTTP endpoints as suspend functions built on Volley requests sent through the
 * shared NetworkClient queue. Each call builds a FlipPayRequest, suspends the coroutine and
 * resumes it from the success or the error listener, so failures come back as values rather than
 * thrown exceptions. authenticate sends user details as GET query parameters to the accounts URL
 * and yields a token or null. userAccess and appPurchase POST bodies to paths under apiUrl and
 * yield a FlipPayResult, taking an error code from the JSON body for selected statuses. The
 * companion object keeps one shared instance.
 */
package ie.brisavia.billing.flip_pay.implementation

import android.util.Log
import com.android.volley.Request
import com.android.volley.Response
import com.fasterxml.jackson.databind.ObjectMapper
import cz.msebera.android.httpclient.client.utils.URIBuilder
import ie.brisavia.billing.flip_pay.models.AccessRequest
import ie.brisavia.billing.flip_pay.models.AccessResponse
import ie.brisavia.billing.flip_pay.models.AuthenticateRequest
import ie.brisavia.billing.flip_pay.models.AuthenticateResponse
import ie.brisavia.billing.flip_pay.models.ClientNotificationRequest
import ie.brisavia.billing.flip_pay.models.NoContentResponse
import ie.brisavia.billing.flip_pay.models.OsType
import ie.brisavia.billing.flip_pay.models.SubscriptionRequest
import ie.brisavia.billing.flip_pay.models.UserInfo
import ie.brisavia.billing.flip_pay.request.FlipPayRequest
import ie.brisavia.net.NetworkClient
import ie.brisavia.util.JSONUtils
import java.util.Date
import kotlin.text.Charsets
import kotlinx.coroutines.suspendCancellableCoroutine
import org.json.JSONException
import org.json.JSONObject

class FlipPayApi(private val accountsUrl: String, private var apiUrl: String) {

    private val TAG = "FlipPayManager"

    /**
     * Paths are appended straight after apiUrl, so a base of "base" would otherwise produce
     * "baseaccess/..." instead of "base/access/...".
     */
    init {
        if (!apiUrl.endsWith("/")) {
            apiUrl += "/"
        }
    }

    // Uses Jackson's ObjectMapper to turn the request into query parameters.
    suspend fun authenticate(userInfo: UserInfo): String? =
            suspendCancellableCoroutine { continuation ->
                val requestObject = getAuthenticateRequest(userInfo)
                // The request object is serialized to JSON and read back as a map, so each
                // top-level field becomes one query parameter keyed by its JSON name.
                val jsonString = JSONUtils.convertToJsonString(requestObject)
                val mapper = ObjectMapper()
                val params = mapper.readValue(jsonString, HashMap::class.java)
                val url = buildUrlWithQueryParams(accountsUrl, params)

                val request = FlipPayRequest(Request.Method.GET, url,
                        null,
                        Response.Listener<AuthenticateResponse> { authenticateResponse ->
                            run {
                                // The resume's cancellation handler is empty, so a response
                                // arriving after the coroutine is cancelled is simply dropped.
                                continuation.resume(authenticateResponse.accessToken){}
                            }
                        },
                        Response.ErrorListener {
                            // Every failure, whether it has an HTTP status or not, collapses to
                            // null, so callers cannot tell the causes apart.
                            continuation.resume(null){}
                        },
                        AuthenticateResponse::class.java, null)
                addToRequestQueue(request)
            }

    // Requests carrying an auth token use the generic access endpoint.
    suspend fun userAccess(item_group_code: String, item_code: String, accessDetails: AccessRequest, authToken: String?): FlipPayResult<AccessResponse> =
            suspendCancellableCoroutine { continuation ->
                var url = "${apiUrl}access/inm/$item_group_code/$item_code/"
                // A null or empty token keeps the "inm" path, and only a non-empty token switches
                // to the shorter path. The token is also handed to the request itself.
                if (!authToken.isNullOrEmpty()) {
                    url = "${apiUrl}access/$item_group_code/$item_code/"
                }

                val request = FlipPayRequest(Request.Method.POST,
                        url,
                        accessDetails,
                        Response.Listener<AccessResponse> { res ->
                            continuation.resume(FlipPayResult(res)){}
                        },
                        Response.ErrorListener { error ->
                            val statusCode = error.networkResponse?.statusCode
                            // With no network response, for example on a timeout, statusCode is
                            // null and the message reads "Error code: Unknown".
                            var errorMessage = "Unexpected FlipPay API error /access \n\n Error code: ${statusCode ?: "Unknown"}"

                            // Only a 401 body is parsed. Its JSON "code" string replaces the
                            // generic message. A body that is not JSON or has no "code" key throws
                            // JSONException, which is logged, and the generic text is kept.
                            if (statusCode == UNAUTHORIZED_ERROR) {
                                try {
                                    val body = String(error.networkResponse.data, Charsets.UTF_8)
                                    val errorCode = JSONObject(body).getString("code")
                                    errorMessage = errorCode

                                } catch (err: JSONException) {
                                   Log.d(TAG, "access: $err")
                                }
                            }
                            // The status code travels with the message so callers can branch on
                            // it, for example 401 versus 402.
                            continuation.resume(FlipPayResult(errorMessage, statusCode)){}
                        },
                        AccessResponse::class.java, authToken)

                addToRequestQueue(request)
            }

    suspend fun appPurchase(subscriptionDetails: SubscriptionRequest, authToken: String?): FlipPayResult<NoContentResponse> =
            suspendCancellableCoroutine { continuation ->
                val request = FlipPayRequest(Request.Method.POST,
                        "${apiUrl}app_purchases/",
                        subscriptionDetails,
                        Response.Listener<NoContentResponse> { res ->
                            continuation.resume(FlipPayResult(res)){}
                        },
                        Response.ErrorListener { error ->
                            val statusCode = error.networkResponse?.statusCode
                            var errorMessage = "Unexpected FlipPay API error /app_purchase \n\n Error code: ${statusCode ?: "Unknown"}"

                            // Both 402 and 401 bodies carry a "code" field that is read the same
                            // way as in userAccess.
                            if ((statusCode == APP_PURCHASE_ERROR) || (statusCode == UNAUTHORIZED_ERROR)) {
                                try {
                                    val body = String(error.networkResponse.data, Charsets.UTF_8)
                                    val errorCode = JSONObject(body).getString("code")
                                    errorMessage = errorCode

                                } catch (err: JSONException) {
                                    Log.d(TAG, "appPurchase: $err")
                                }
                            }
                            continuation.resume(FlipPayResult(errorMessage, statusCode)){}
                        },
                        NoContentResponse::class.java, authToken)

                addToRequestQueue(request)
            }

    /**
     * No request is sent. The call always returns a failed result with a null error code.
     */
    suspend fun notifySkuMismatch(mismatchDetails: ClientNotificationRequest, authToken: String?): FlipPayResult<NoContentResponse> {
        return FlipPayResult(error = "Request has been disabled", errorCode = null)
    }


    private fun <T> addToRequestQueue(flipPayRequest: FlipPayRequest<T>) {
        // Every request shares REQUEST_TAG in the common queue.
        NetworkClient.getInstance().addToRequestQueue(flipPayRequest, REQUEST_TAG)
    }

    private fun buildUrlWithQueryParams(url: String, params: HashMap<*, *>): String {
        val builder = URIBuilder(url)
        for ((key, value) in params) {
            // Null fields are left out of the query instead of being sent as the text "null".
            if (key != null && value != null) {
                builder.addParameter(key.toString(), value.toString())
            }
        }

        return builder.toString()
    }

    private fun getAuthenticateRequest(userInfo: UserInfo): AuthenticateRequest {
        // The timestamp is the current epoch time in milliseconds. The remaining trailing
        // arguments are fixed literals.
        return AuthenticateRequest(userInfo.uid,userInfo.uidSignature,userInfo.signatureTimestamp,userInfo.provider,userInfo.providerId, "inm", Date().time, "app", OsType.ANDROID.value, "13xbeta2")
    }

    companion object {
        private val REQUEST_TAG = "FlipPayRequest"
        const val AUTH_ERROR = 402
        const val APP_PURCHASE_ERROR = 402
        const val UNAUTHORIZED_ERROR = 401

        @Volatile
        private var instance: FlipPayApi? = null

        /**
         * Only the first call's URLs are used. Later calls return the stored instance and ignore
         * their arguments.
         */
        fun getInstance(accountsURL: String, apiUrl: String): FlipPayApi =
                instance ?: FlipPayApi(accountsURL, apiUrl).also { instance = it }
    }
}
