package ie.brisavia.net;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.toolbox.HttpHeaderParser;

import ie.brisavia.util.EnvironmentSwitch;

import java.util.Map;

/**
 * Builds cache entries whose lifetimes come from EnvironmentSwitch offsets from now, ignoring
 * Cache-Control and Expires.
 */
class CachingHttpHeaderParser {

    /**
     * Extracts a {@link Cache.Entry} from a {@link NetworkResponse} ignoring cache headers.
     *
     * @param response The network response to parse headers from
     * @return a cache entry for the given response.
     */
    static Cache.Entry parseIgnoreCacheHeaders(NetworkResponse response) {
        long now = System.currentTimeMillis();

        Map<String, String> headers = response.headers;

        // Stays 0 when the response has no Date header.
        long serverDate = 0;
        String serverEtag = null;
        String headerValue;

        headerValue = headers.get("Date");
        if (headerValue != null) {
            serverDate = HttpHeaderParser.parseDateAsEpoch(headerValue);
        }

        serverEtag = headers.get("ETag");

        final long cacheExpired = now + EnvironmentSwitch.getCacheExpired();
        final long cacheHitButRefresh = now + EnvironmentSwitch.getCacheHitButRefresh();

        Cache.Entry entry = new Cache.Entry();
        entry.data = response.data;

        entry.etag = serverEtag;

        // Past softTtl, Volley serves the entry but also refetches. Past ttl, the entry is not
        // served.
        entry.softTtl = cacheHitButRefresh;
        entry.ttl = cacheExpired;

        entry.serverDate = serverDate;
        entry.responseHeaders = headers;

        return entry;
    }
}
