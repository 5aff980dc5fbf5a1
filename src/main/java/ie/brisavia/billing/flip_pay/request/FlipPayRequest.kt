/*
 * Volley request that sends an optional body as JSON and turns the response body into an instance
 * of the given class through JSONUtils. parseNetworkResponse does the conversion, and
 * deliverResponse then hands the result to the success listener. A 204 reply is converted from
 * NoContentResponse's JSON instead of the empty body, so callers still get a typed object. Caching
 * is off, and a bearer token header is added only when a non-empty token is supplied.
 */
package ie.brisavia.billing.flip_pay.request

import com.android.volley.NetworkResponse
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.HttpHeaderParser
import com.fasterxml.jackson.core.JsonProcessingException
import ie.brisavia.billing.flip_pay.models.NoContentResponse
import ie.brisavia.billing.flip_pay.models.RequestBody
import ie.brisavia.util.JSONUtils
import java.net.HttpURLConnection
import java.nio.charset.Charset

class FlipPayRequest<T>(
    type: Int,
    url: String,
    private val requestBody: RequestBody?,
    private val responseListener: Response.Listener<T>,
    errorResponseListener: Response.ErrorListener,
    private val clazz: Class<T>,
    private val authToken:String?
) : Request<T>(type, url, errorResponseListener) {
    private val protocolCharset = "utf-8"
    private val protocolContentType = String.format("application/json; charset=%s", protocolCharset)

    init {
        // With caching off, each send goes to the network rather than to Volley's response cache.
        setShouldCache(false)
    }

    override fun deliverResponse(response: T) {
        responseListener.onResponse(response)
    }

    override fun parseNetworkResponse(response: NetworkResponse?): Response<T> {
        // The body is decoded as UTF-8 before the status is checked, and checkNotNull throws
        // IllegalStateException here if the response or its data is null.
        val jsonString = String(checkNotNull(response?.data), Charset.forName("UTF-8"))
        return try {
            if (response!!.statusCode == HttpURLConnection.HTTP_NO_CONTENT) {
                Response.success(
                    JSONUtils.convertToObject(NoContentResponse().jsonString, clazz),
                    HttpHeaderParser.parseCacheHeaders(response)
                )
            } else {
                Response.success(
                    JSONUtils.convertToObject(jsonString, clazz),
                    HttpHeaderParser.parseCacheHeaders(response)
                )
            }
        } catch (e: Exception) {
            // Any conversion failure reaches the error listener as a VolleyError that wraps the
            // cause.
            Response.error(VolleyError(e))
        }
    }

    override fun getBody(): ByteArray? {
        return try {
            // With no request body this returns null, and a serialization failure also returns
            // null after printing the stack trace.
            requestBody?.let { JSONUtils.convertToByteArray(it) }

        } catch (e: JsonProcessingException) {
            e.printStackTrace()
            null
        }
    }

    override fun getBodyContentType(): String {
        return protocolContentType
    }

    override fun getHeaders(): MutableMap<String, String> {
        val headers = HashMap<String, String>()
        // Both headers are set only for a non-null, non-empty token; otherwise the returned map is
        // empty.
        if (authToken != null && authToken != ""){
            headers["Content-Type"] = "application/json"
            headers["Authorization"] = "Bearer $authToken"
        }
        return headers
    }

}
