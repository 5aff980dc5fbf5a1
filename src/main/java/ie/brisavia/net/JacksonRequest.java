/*
 * Sends a request with an optional body serialised to JSON and turns the JSON reply into an object
 * of the given class. Each constructor sets one of two listeners. The plain Volley listener gets
 * only the object, while JacksonRequestListener also gets the Last-Modified header and whether the
 * reply came from the cache. Those two extras are recorded on the request during parsing and
 * marker handling, then read when the result is delivered.
 */
package ie.brisavia.net;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.fasterxml.jackson.core.JsonProcessingException;

import ie.brisavia.util.JSONUtils;

import java.util.Map;

public class JacksonRequest<T> extends Request<T> {
    private static final String PROTOCOL_CHARSET = "utf-8";
    private static final String PROTOCOL_CONTENT_TYPE =
            String.format("application/json; charset=%s", PROTOCOL_CHARSET);
    private static final String MARKER_CACHE_HIT = "cache-hit";
    private static final String MARKER_NETWORK_HTTP_COMPLETE = "network-http-complete";

    private final T mRequestBody;
    private final JacksonRequest.JacksonRequestListener<T> mJacksonRequestListener;
    private final Response.Listener<T> mListener;
    private final Class<T> mClazz;
    /**
     * Set by addMarker as Volley reports progress, and read by deliverResponse.
     */
    protected boolean mCacheHit = false;
    private String mLastModified = null;

    public JacksonRequest(int method, String url, T requestBody, Response.Listener<T> listener,
                          Response.ErrorListener errorListener, Class<T> clazz) {
        super(method, url, errorListener);
        this.mListener = listener;
        this.mJacksonRequestListener = null;
        this.mRequestBody = requestBody;
        this.mClazz = clazz;
    }

    public JacksonRequest(int method, String url, T requestBody, JacksonRequestListener<T> listener,
                          Response.ErrorListener errorListener, Class<T> clazz) {
        super(method, url, errorListener);
        this.mJacksonRequestListener = listener;
        this.mListener = null;
        this.mRequestBody = requestBody;
        this.mClazz = clazz;
    }

    /**
     * Each constructor sets exactly one listener, so the second branch runs whenever the plain
     * listener is null.
     */
    @Override
    protected void deliverResponse(T response) {
        if (mListener != null) {
            mListener.onResponse(response);
        } else {
            mJacksonRequestListener.onResponse(response, mLastModified, mCacheHit);
        }
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse networkResponse) {
        // Stored so deliverResponse can pass it on; it is null when the header is absent.
        mLastModified = networkResponse.headers.get("Last-Modified");
        String jsonString = new String(networkResponse.data);
        // An empty body is reported as a ParseError, and so is any exception thrown while
        // converting invalid JSON. The cache entry's lifetimes come from EnvironmentSwitch, not
        // from the response's cache headers.
        try {
            if (!TextUtils.isEmpty(jsonString)) {
                return Response.success(JSONUtils.convertToObject(jsonString, mClazz),
                        CachingHttpHeaderParser.parseIgnoreCacheHeaders(networkResponse));
            } else {
                Exception ex = new Exception();
                return Response.error(new ParseError(ex));
            }
        } catch (Exception e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return super.getHeaders();
    }

    @Override
    public String getBodyContentType() {
        return PROTOCOL_CONTENT_TYPE;
    }

    @Override
    public byte[] getBody() {
        byte[] result = null;
        try {
            // No body is sent when the request body is null, and a serialisation failure also
            // yields no body.
            return mRequestBody != null ? JSONUtils.convertToByteArray(mRequestBody) : result;
        } catch (JsonProcessingException e) {
            e.printStackTrace();
            return null;
        }
    }

    public interface JacksonRequestListener<T> {
        void onResponse(T response, String lastModified, boolean cacheHit);
    }

    /**
     * The flag follows the most recent of these two markers: "cache-hit" sets it and
     * "network-http-complete" clears it.
     */
    @Override
    public void addMarker(String tag) {
        super.addMarker(tag);
        if (MARKER_CACHE_HIT.equals(tag)) {
            mCacheHit = true;
        }
        if (MARKER_NETWORK_HTTP_COMPLETE.equals(tag)) {
            mCacheHit = false;
        }
    }
}
