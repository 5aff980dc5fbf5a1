/*
 * Runs a GET through Volley while keeping its own response cache. Each request sends
 * If-Modified-Since from the cached entry, and a 304 reply is answered from that entry. A body
 * that parses is stored back in the cache. On failure, an unexpired cached entry is delivered
 * instead and is flagged to the listener as a cache hit.
 */
package ie.brisavia.net

import com.android.volley.Cache
import com.android.volley.NetworkResponse
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import ie.brisavia.util.JSONUtils

open class NetworkFirstRequest<T>(
    url: String,
    val listener: ((T, Boolean) -> Unit),
    private val errorListener: Response.ErrorListener,
    val clazz: Class<T>,
    private val cache: Cache,
    val disableLastModifiedHeader: Boolean = false,
) : Request<T>(Method.GET, url, null) {

    /**
     * Set to true only in deliverError, just before a cached value is delivered; deliverResponse
     * passes it to the listener.
     */
    private var cacheHit = false

    init {
        // Volley neither reads nor writes its cache for this request; all cache access goes
        // through the cache field here.
        setShouldCache(false)
    }

    override fun parseNetworkResponse(response: NetworkResponse?): com.android.volley.Response<T> {
        if (response?.notModified == true) {
            // The NetworkResponse built from the cached bytes is not a 304, so the nested call
            // parses it as a normal body and stores it again; with no cached entry, the 304's own
            // data is parsed instead.
            cache.get(cacheKey)?.let {
                return parseNetworkResponse(NetworkResponse(it.data, it.responseHeaders))
            }
        }
        if (response?.data != null) {
            var entity: T? = null;
            if (clazz == String::class.java) {
                // Parse failures are swallowed and leave entity null, which ends in the "No Data"
                // error below.
                runCatching {
                    // Kotlin's String(ByteArray) decodes the bytes as UTF-8.
                    entity = String(response.data) as T
                }
            } else {
                runCatching {
                    entity = JSONUtils.convertToObject(String(response.data), clazz)
                }
            }
            if (entity != null) {
                val cacheEntry = CachingHttpHeaderParser.parseIgnoreCacheHeaders(response)
                cache.put(cacheKey, cacheEntry)
                return com.android.volley.Response.success(
                    entity,
                    cacheEntry,
                )
            }
        }
        return com.android.volley.Response.error(VolleyError("No Data"))
    }

    override fun getHeaders(): kotlin.collections.MutableMap<kotlin.String, kotlin.String> {
        val headers = HashMap<String, String>()
        if (!disableLastModifiedHeader) {
            // add "last-modified" header from cache
            cache.get(cacheKey)?.let {
                // Only a value stored under the lowercase key "last-modified" is copied.
                it.responseHeaders?.get("last-modified")?.let { header ->
                    headers["If-Modified-Since"] = header
                }
            }
        }
        return headers;
    }

    override fun deliverResponse(response: T) {
        listener.invoke(response, cacheHit)
    }

    override fun getErrorListener(): Response.ErrorListener {
        return errorListener
    }

    /**
     * The error reaches errorListener when there is no entry, when the entry is expired, or when
     * its data fails to parse; otherwise the cached value is delivered with cacheHit true.
     */
    override fun deliverError(error: VolleyError?) {
        cache.get(cacheKey)?.let {
            if (it.isExpired) {
                // cache is old, post the error
                errorListener.onErrorResponse(error)
            } else {
                // cache is new, post it
                val response = parseNetworkResponse(NetworkResponse(it.data, it.responseHeaders))
                response.result?.let { result ->
                    cacheHit = true
                    deliverResponse(result)
                }
                    ?: run {
                        // cached data could not be parsed, post the error
                        errorListener.onErrorResponse(error)
                    }
            }
        } ?: run {
            // no cache, post the error
            errorListener.onErrorResponse(error)
        }
    }

    companion object {
        private const val TAG = "NetworkFirstRequest"
    }
}
