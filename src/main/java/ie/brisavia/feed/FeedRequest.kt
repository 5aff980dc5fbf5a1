/*
 * Extends JacksonRequest with a cache fallback. Volley's own caching is turned off. Each parsed
 * response that has a cache entry is stored in the supplied Cache under the request's cacheKey,
 * and a failed request is answered from that entry while it is unexpired. The factory builds the
 * request with a wrapper error listener that routes failures to handleErrorResponse. The caller's
 * listener receives the error only when no usable cached copy exists.
 */
package ie.brisavia.feed

import com.android.volley.Cache
import com.android.volley.NetworkResponse
import com.android.volley.Response
import com.android.volley.VolleyError
import ie.brisavia.net.JacksonRequest

class FeedRequest<T> private constructor(
    method: Int,
    url: String,
    requestBody: T?,
    listener: JacksonRequest.JacksonRequestListener<T>,
    errorListener: Response.ErrorListener,
    private val originalErrorListener : Response.ErrorListener,
    clazz: Class<T>,
    private val cache : Cache
) : JacksonRequest<T>(method, url, requestBody, listener, errorListener, clazz) {

    init {
        // Volley skips its own cache, so only this class reads and writes the entries.
        setShouldCache(false)
    }

    internal fun handleErrorResponse(error: VolleyError?) {
        val entry = cache.get(cacheKey)
        if (entry != null) {
            // only reuse the cache if it's not expired.
            if (entry.isExpired){
                originalErrorListener.onErrorResponse(error)
            }else{
                // reuse the cached data.
                val response = super.parseNetworkResponse(NetworkResponse(entry.data, entry.responseHeaders))
                if(response.isSuccess){
                    mCacheHit = true
                    deliverResponse(response.result)
                }else{
                    originalErrorListener.onErrorResponse(error)
                }
            }
        }else{
            originalErrorListener.onErrorResponse(error)
        }
    }

    override fun parseNetworkResponse(response: NetworkResponse?): Response<T> {
        val response = super.parseNetworkResponse(response)
        response.cacheEntry?.let { cache.put(cacheKey, it) }
        return response
    }

    companion object {
        fun <T> newFeedRequest(
            method: Int,
            url: String,
            requestBody: T?,
            listener: JacksonRequest.JacksonRequestListener<T>,
            errorListener: Response.ErrorListener,
            clazz: Class<T>,
            cache: Cache
        ): FeedRequest<T> {

            var request: FeedRequest<T>? = null

            // Captures the variable, not its value; it is assigned before the factory returns the
            // request.
            val ourErrorListener = Response.ErrorListener { error -> request?.handleErrorResponse(error) }

            request = FeedRequest(
                method,
                url,
                requestBody,
                listener,
                ourErrorListener,
                errorListener,
                clazz,
                cache
            )
            return request
        }
    }
}
