/*
 * Lets JavaScript running in the WebView make HTTP requests through a shared NetworkClient. Both
 * entry points first pass the URL through toDebugUrl and check connectivity. They then build a
 * request from a JSON header object and a query-string body, and set the timeout on the shared
 * client before creating their call. asyncHttpCall enqueues the request and throws the response
 * away. syncHttpCall blocks and returns a NetworkResponse as a string, with failures turned into
 * status-like responses.
 */
package tv.melsadex.sdk.android.infeed.core.jsEngine.bridges.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.Uri
import android.util.Log
import android.webkit.JavascriptInterface

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import java.io.UnsupportedEncodingException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.util.concurrent.TimeUnit

import tv.melsadex.network.NetworkCall
import tv.melsadex.network.NetworkCallback
import tv.melsadex.network.NetworkClient
import tv.melsadex.network.NetworkFactory
import tv.melsadex.network.NetworkRequest
import tv.melsadex.sdk.android.engine.DebugServer
import tv.melsadex.sdk.android.infeed.parseQueryString
import tv.melsadex.sdk.android.infeed.core.jsEngine.bridges.NetworkInterface

internal class Network(context: Context): NetworkInterface {

    private val appContext = context.applicationContext
    private val networkFactory = NetworkFactory()

    /**
     * Stays null when the factory returns null or throws; then async calls do nothing and sync
     * calls return noResponse.
     */
    private var client: NetworkClient? = null

    init {
        try {
            client = networkFactory.createNetworkClient()
            // Throwing here sends a null client into the catch below, so it is only logged and
            // construction never fails.
            if (client == null) {
                throw NullPointerException("Unable to instantiate a " + NetworkClient::class.java.simpleName)
            }

        } catch (e: Exception) {
            Log.wtf("NetworkBridge", e.message)
        }
    }

    // Routes the request through the debug server when one is set
    private fun toDebugUrl(url: String): String {
        // With a null or empty base URL the URL passes through unchanged; otherwise the full
        // original URL is percent-encoded with Uri.encode and sent as the url query parameter of
        // the debug server.
        return if (DebugServer.baseUrl.isNullOrEmpty()) {
            url
        } else {
            "${DebugServer.baseUrl}?url=${Uri.encode(url)}"
        }
    }

    @JavascriptInterface
    @Throws(UnsupportedEncodingException::class)
    override fun asyncHttpCall(method: String, url: String, body: String, headers: String, timeout: Int) {
        val urlToCall = toDebugUrl(url)
        val cm = appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork = cm.activeNetworkInfo
        val isConnected = activeNetwork != null && activeNetwork.isConnected

        // When offline, the async call returns silently and JavaScript gets no signal.
        if (!isConnected) {
            return
        }

        val builder = networkFactory.createNetworkRequestBuilder()
        val request = buildNetworkRequest(builder, method, urlToCall, body, headers)

        // The timeout from JavaScript is read as milliseconds.
        client?.setTimeout(timeout.toLong(), TimeUnit.MILLISECONDS)
        val call = client?.newCall(request)
        // The callback only closes the response body to release it; the content and any failure
        // are discarded.
        call?.enqueue(object : NetworkCallback {

            override fun onResponse(networkCall: NetworkCall, response: tv.melsadex.network.NetworkResponse) {
                try {
                    response.body().close()
                } catch (e: Exception) {
                    Log.e("NetworkBridge", e.toString())
                }
            }

            override fun onFailure(networkCall: NetworkCall?, e: Exception) {}
        })
    }

    @JavascriptInterface
    @Throws(UnsupportedEncodingException::class)
    override fun syncHttpCall(method: String, url: String, body: String, headers: String, timeout: Int): String {
        val urlToCall = toDebugUrl(url)
        val cm = appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork = cm.activeNetworkInfo
        val isConnected = activeNetwork?.isConnected ?: false

        if (!isConnected) {
            // Offline sync calls return the notConnected response as a string instead of trying
            // the request.
            return NetworkResponse.notConnected().toString()
        }

        val builder = networkFactory.createNetworkRequestBuilder()
        val request = buildNetworkRequest(builder, method, urlToCall, body, headers)

        client?.setTimeout(timeout.toLong(), TimeUnit.MILLISECONDS)
        var response: tv.melsadex.network.NetworkResponse? = null
        val call = client?.newCall(request)
        try {
            if(call != null) response = call.execute()
        } catch (e: Exception) {
            // Timeouts and refused connections become the unreachable response; any other
            // exception becomes status 520 with the exception text in the error slot.
            if (e is SocketTimeoutException || e is ConnectException) {
                return NetworkResponse.unreachable().toString()
            } else {
                return NetworkResponse(520, null, e.toString(), null).toString()
            }
        }
        // The response is null only when no call could be created, that is when client is null.
        return if (response != null) this.convertResponse(response).toString() else NetworkResponse.noResponse().toString()
    }

    @Throws(UnsupportedEncodingException::class)
    private fun buildNetworkRequest(builder: NetworkRequest.Builder, method: String, url: String, body: String, headers: String): NetworkRequest {
        val type = object : TypeToken<Map<String, String>>() {}.type
        // Headers arrive as a JSON object of string pairs; the body arrives as a query string,
        // which parseQueryString converts before it is parsed into the same map type.
        val headerMap: Map<String, String> = Gson().fromJson(headers, type)
        val bodyMap: Map<String, String>? = Gson().fromJson(parseQueryString(body), type)

        builder.url(url)
        builder.headers(headerMap)
        // The user-agent header is always set from the http.agent system property.
        builder.header("user-agent", System.getProperty("http.agent"))

        // Method names match case-sensitively. POST attaches the body only when it parsed to a
        // non-null map, and GET keeps the builder's default. Any other method is only logged, and
        // the request is still built.
        when (method) {
            HttpPost -> bodyMap?.let { builder.post(it) }
            HttpGet -> {}
            HttpHead -> builder.head()
            else -> Log.e("NetworkBridge", "Wrong network method")
        }

        return builder.build()
    }

    /**
     * The body is read into a string once, before closing. Successful codes put it in the body
     * slot and other codes put it in the error slot, so JavaScript tells them apart by position.
     * Any read failure becomes status 520.
     */
    private fun convertResponse(response: tv.melsadex.network.NetworkResponse): NetworkResponse {
        try {
            val body = response.body().string()
            response.body().close()
            return if (response.isSuccessful()) {
                NetworkResponse(response.code(), body, null, response.headers())
            } else {
                NetworkResponse(response.code(), null, body, response.headers())
            }
        } catch (e: Exception) {
            return NetworkResponse(520, null, e.toString(), null)
        }
    }

    companion object {
        private const val HttpGet = "GET"
        private const val HttpPost = "POST"
        private const val HttpHead = "HEAD"
    }
}
