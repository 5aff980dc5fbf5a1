/*
 * Owns the app's single Volley request queue, backed by a 32 MiB disk cache and an OkHttpStack
 * network. init must be called with a context before getInstance, which otherwise throws.
 * addToRequestQueue can mark a cached copy for refresh, then applies a tag and a fixed retry
 * policy and enqueues the request. Tags let callers cancel groups of requests later.
 */
package ie.brisavia.net;

import android.content.Context;

import com.android.volley.Cache;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Network;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;

import java.io.File;
import java.util.concurrent.TimeUnit;

public class NetworkClient {
    public static final String TAG = "NetworkClient";

    private static NetworkClient _instance = null;

    private final RequestQueue mRequestQueue;

    public final OkHttpStack httpStack;

    private NetworkClient(Context context) {
        httpStack = new OkHttpStack();
        // Sets the http.keepAlive system property to false for the whole process before the queue
        // is built.
        System.setProperty("http.keepAlive", "false");

        Context appContext = context.getApplicationContext();
        mRequestQueue = newRequestQueue(appContext, new BasicNetwork(httpStack));
    }

    /**
     * Once an instance exists, later calls are ignored, so the first context passed in is the one
     * used.
     */
    public static void init(Context context) {
        if (_instance == null) {
            _instance = new NetworkClient(context);
        }
    }

    public static synchronized NetworkClient getInstance() {
        if (_instance == null) {
            throw new RuntimeException("NetworkClient has not been initialised, please call init before getting the instance");
        }

        return _instance;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        // Requests added without a tag all share this default, so calling cancelPendingRequests
        // with it cancels every one of them.
        addToRequestQueue(request, "BrisaVia_Request", false);
    }

    public <T> void addToRequestQueue(Request<T> request, boolean refreshCache) {
        addToRequestQueue(request, "BrisaVia_Request", refreshCache);
    }

    public <T> void addToRequestQueue(Request<T> request, String tag) {
        addToRequestQueue(request, tag, false);
    }

    public <T> void addToRequestQueue(Request<T> request, String tag, boolean refreshCache) {
        // Setting softTtl to 0 leaves the entry unexpired but due for refresh, so Volley can
        // deliver the cached copy and also fetch a new one.
        if (refreshCache) {
            Cache.Entry entry = mRequestQueue.getCache().get(request.getCacheKey());
            if (entry != null) {
                entry.softTtl = 0;
                mRequestQueue.getCache().put(request.getCacheKey(), entry);
            }
        }

        request.setTag(tag);
        setRetryPolicy(request);
        mRequestQueue.add(request);
    }

    public void cancelPendingRequests(String tag) {
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(tag);
        }
    }

    private <T> void setRetryPolicy(Request<T> request) {
        // Timeout 30 s, one retry, backoff multiplier 1: the retry's timeout grows by 30000 × 1,
        // so the second attempt waits up to 60 s.
        final DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(30), 1, 1);
        request.setRetryPolicy(retryPolicy);
    }

    public boolean isCached(String cacheKey) {
        Cache.Entry entry = mRequestQueue.getCache().get(cacheKey);
        // isExpired checks only the hard ttl, so an entry past its soft ttl still counts as
        // cached.
        if (entry != null && !entry.isExpired()) {
            return true;
        } else {
            return false;
        }
    }

    public Cache getCache() {
        return mRequestQueue.getCache();
    }

    private static RequestQueue newRequestQueue(Context context, Network network) {
        Context appContext = context.getApplicationContext();
        DiskBasedCache.FileSupplier cacheSupplier =
            new DiskBasedCache.FileSupplier() {
              private File cacheDir = null;

              @Override
              public File get() {
                // The directory is resolved on the cache's first use rather than when the queue is
                // built.
                if (cacheDir == null) {
                  cacheDir = new File(appContext.getCacheDir(), "independentie_volley");
                }
                return cacheDir;
              }
            };

        RequestQueue queue =
            new RequestQueue(new DiskBasedCache(cacheSupplier, 32 * 1024 * 1024), network);
        queue.start();

        return queue;
    }
}
