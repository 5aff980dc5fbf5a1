/*
 * Sends an uncached HTTP HEAD request and hands the server's Last-Modified header value, as a
 * string, to the listener. A response without that header goes to the error listener instead.
 */
package ie.brisavia.net;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

public class HeadRequest extends Request<String> {

    private Response.Listener<String> mListener;

    private final Object mLock = new Object();

    public HeadRequest(final String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(Method.HEAD, url, errorListener);

        mListener = listener;
        setShouldCache(false);
    }

    /**
     * Clearing the listener under the lock means a response that arrives after cancel is dropped
     * rather than delivered.
     */
    @Override
    public void cancel() {
        super.cancel();
        synchronized (mLock) {
            mListener = null;
        }
    }

    @Override
    protected void deliverResponse(String response) {
        Response.Listener<String> listener;
        // Copies the listener under the lock and then calls it outside the lock, so a concurrent
        // cancel cannot null it between the check and the call.
        synchronized (mLock) {
            listener = mListener;
        }
        if (listener != null) {
            listener.onResponse(response);
        }
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String lastModified = response.headers.get("Last-Modified");
        if (lastModified != null) {
            return Response.success(lastModified, HttpHeaderParser.parseCacheHeaders(response));
        } else {
            return Response.error(new VolleyError("Header does not contain `'Last-Modified`' value"));
        }
    }
}
