/*
 * A Volley HTTP stack that sends each request with OkHttp. For every call it derives a client from
 * one shared base client and adds the registered interceptors and the request's timeout. It then
 * copies the headers, maps Volley's method and body onto an OkHttp request, and runs it through
 * the Firebase Performance wrapper. The reply is converted into Volley's HttpResponse.
 */
package ie.brisavia.net

import com.android.volley.AuthFailureError
import com.android.volley.Header
import com.android.volley.Request
import com.android.volley.toolbox.BaseHttpStack
import com.android.volley.toolbox.HttpResponse
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import java.io.IOException
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

class OkHttpStack : BaseHttpStack() {

    /**
     * Builders made with newBuilder share this client's connection pool and dispatcher, so
     * connections are reused across requests.
     */
    private val okBaseClient = OkHttpClient.Builder().build()

    /**
     * These are appended to each per-request client when executeRequest runs, so changes take
     * effect from the next request on.
     */
    val interceptors = ArrayList<Interceptor>()

    override fun executeRequest(
        request: Request<*>,
        additionalHeaders: MutableMap<String, String>,
    ): HttpResponse {

        val clientBuilder = okBaseClient.newBuilder()
        // They are added to a fresh builder each call, so they never pile up on the shared base
        // client.
        clientBuilder.interceptors().addAll(interceptors)
        // All four timeouts take the request's timeoutMs: with 2500, connecting, each read, each
        // write and the whole call are each capped at 2500 ms.
        clientBuilder
            .callTimeout(request.timeoutMs.toLong(), TimeUnit.MILLISECONDS)
            .connectTimeout(request.timeoutMs.toLong(), TimeUnit.MILLISECONDS)
            .readTimeout(request.timeoutMs.toLong(), TimeUnit.MILLISECONDS)
            .writeTimeout(request.timeoutMs.toLong(), TimeUnit.MILLISECONDS)
        val okHttpClient = clientBuilder.build()
        val okHttpRequestBuilder = okhttp3.Request.Builder()
        okHttpRequestBuilder.url(request.url)
        // addHeader appends, so a name present in both maps is sent twice rather than replaced;
        // Volley's additional headers go first.
        for ((name, value) in additionalHeaders.entries) {
            okHttpRequestBuilder.addHeader(
                name,
                value,
            )
        }
        for ((name, value) in request.headers.entries) {
            okHttpRequestBuilder.addHeader(
                name,
                value,
            )
        }
        setConnectionParametersForRequest(
            okHttpRequestBuilder,
            request,
        )
        val performanceCall =
            FirebasePerfOkHttpClient.execute(okHttpClient.newCall(okHttpRequestBuilder.build()))

        // OkHttp reports an unknown body length as -1, which is passed on unchanged; the open
        // stream is handed to Volley to read.
        return if (performanceCall.body != null) {
            HttpResponse(
                performanceCall.code,
                convertHeaders(performanceCall.headers),
                performanceCall.body!!.contentLength().toInt(),
                performanceCall.body!!.byteStream(),
            )
        } else {
            HttpResponse(
                performanceCall.code,
                convertHeaders(performanceCall.headers),
            )
        }
    }

    /**
     * names() yields each name once and get returns its last value, so a header repeated in the
     * reply keeps only its last value.
     */
    private fun convertHeaders(okHeaders: okhttp3.Headers): List<Header> {
        val customHeaders = ArrayList<Header>()
        for (name in okHeaders.names()) {
            customHeaders.add(Header(name, okHeaders.get(name)))
        }
        return customHeaders
    }

    @Throws(
        IOException::class,
        AuthFailureError::class,
    )
    private fun setConnectionParametersForRequest(
        builder: okhttp3.Request.Builder,
        request: Request<*>,
    ) {
        when (request.method) {
            // A non-null postBody makes it a POST; otherwise the builder keeps its default GET.
            Request.Method.DEPRECATED_GET_OR_POST ->                 // Ensure backwards compatibility.  Volley assumes a request with a null body is a GET.
                if (request.postBody != null) {
                    builder.post(
                        getRequestBody(
                            request.postBody,
                            request.postBodyContentType,
                        ),
                    )
                }

            Request.Method.GET -> builder.get()
            Request.Method.DELETE -> builder.delete()
            Request.Method.POST -> builder.post(getRequestBody(request.body, request.bodyContentType))
            Request.Method.PUT -> builder.put(getRequestBody(request.body, request.bodyContentType))
            Request.Method.HEAD -> builder.head()
            Request.Method.OPTIONS -> builder.method("OPTIONS", null)
            Request.Method.TRACE -> builder.method("TRACE", null)
            Request.Method.PATCH -> builder.patch(getRequestBody(request.body, request.bodyContentType))
            else -> throw IllegalStateException("Unknown method type.")
        }
    }

    private fun getRequestBody(
        body: ByteArray?,
        mediaType: String?,
    ): RequestBody {
        // A null body becomes empty, so POST, PUT and PATCH always carry one; an unparseable
        // content type gives a body with no media type.
        return (body ?: ByteArray(0)).toRequestBody(mediaType?.toMediaTypeOrNull())
    }
}
