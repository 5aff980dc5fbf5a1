/*
 * Calls NetworkFirstRequest.parseNetworkResponse directly with hand-built responses, using a
 * DiskBasedCache in a temporary folder, so no network is involved. The first response has a body
 * and a Last-Modified header; it is parsed and stored. The test then expires the stored entry,
 * checks that the request offers that date as If-Modified-Since, and checks that a 304 is answered
 * from the cached body.
 */
package ie.brisavia.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.DiskBasedCache;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import ie.brisavia.model.article.ArticleList;
import kotlin.Unit;

/** A section feed's answer as FeedFetcher's request reads it: a fresh body, a body dated in seconds, a 304. */
@RunWith(RobolectricTestRunner.class)
public class NetworkFirstRequestTest {
    /**
     * The %s placeholder takes the timestamp, given as a ten-digit count of seconds.
     */
    private static final String FEED = "{\"timestamp\":%s,\"articles\":[{\"url\":\"https://www.sundayworld.com/news/story-41000001.html\",\"headline\":\"Council approves new harbour walkway\"}]}";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aFeedDatedInSecondsParsesAndANotModifiedAnswerServesTheExpiredCachedFeed() throws Exception {
        // initialize must run before get or put; it loads whatever the empty folder holds.
        DiskBasedCache cache = new DiskBasedCache(folder.getRoot());
        cache.initialize();
        String url = "http://127.0.0.1/news/?service=Feed&initial=20";
        // The success callback returns Unit.INSTANCE because it is a Kotlin function type.
        NetworkFirstRequest<ArticleList> request = new NetworkFirstRequest<>(url, (list, fromCache) -> Unit.INSTANCE,
                error -> { }, ArticleList.class, cache, false);

        Response<ArticleList> fresh = request.parseNetworkResponse(new NetworkResponse(
                String.format(FEED, "1796893200").getBytes(StandardCharsets.UTF_8), Map.of("last-modified", "Wed, 09 Dec 2026 07:00:00 GMT")));
        assertTrue(fresh.isSuccess());
        // The seconds value comes back unchanged as a long; it is not scaled to milliseconds.
        assertEquals(1796893200L, fresh.result.getTimestamp());

        // This is the entry that parseNetworkResponse stored from the fresh response, keyed by the
        // URL.
        Cache.Entry stored = cache.get(url);
        // Zero ttl and softTtl mark the entry expired, so any body served next comes from a stale
        // entry.
        stored.ttl = 0;
        stored.softTtl = 0;
        cache.put(url, stored);
        assertEquals("Wed, 09 Dec 2026 07:00:00 GMT", request.getHeaders().get("If-Modified-Since"));
        // A 304 with a null body, the not-modified flag set, a network time of zero and no
        // headers.
        Response<ArticleList> notModified = request.parseNetworkResponse(new NetworkResponse(304, null, true, 0, java.util.Collections.emptyList()));
        assertTrue(notModified.isSuccess());
        // The headline can only come from the stored body, since the 304 carried none.
        assertEquals("Council approves new harbour walkway", notModified.result.getArticles().get(0).getHeadline());
    }
}
