/*
 * Pages through an article feed over Volley, one request per fetchNextArticles call. Each call
 * builds a URL from the running offset and page size, advances both counters and queues a
 * NetworkFirstRequest. Its listeners clear the fetching flag, cap the articles, let the caller
 * pre-process them and report a FeedResponse. An error, an empty or short page, or reaching
 * maxArticles completes the feed, after which calls do nothing; setting removed silences
 * callbacks.
 */
package ie.brisavia.feed

import android.util.Log
import com.android.volley.Response
import com.android.volley.VolleyError
import com.google.firebase.crashlytics.FirebaseCrashlytics
import ie.brisavia.model.article.Article
import ie.brisavia.model.article.ArticleList
import ie.brisavia.model.generalconfig.Feed
import ie.brisavia.net.NetworkClient
import ie.brisavia.net.NetworkFirstRequest

class FeedFetcher(val feed: Feed) {

    private val TAG = "FeedFetcher"

    private val networkClient = NetworkClient.getInstance()

    /**
     * Counts requests issued, not responses received; each response carries the value captured
     * when its request was sent.
     */
    internal var currentPage = 0
    var fetching = false
        private set
    private var totalFetchedArticles = 0

    /**
     * Offset sent as the initial query parameter; it grows by pageSize per request, so with
     * pageSize 20 the first request sends initial=0 and the second initial=20.
     */
    private var initialValue = 0

    /**
     * When set, response and error callbacks still clear fetching but no longer call the listener.
     */
    var removed = false

    fun fetchNextArticles(callback: FeedListener) {

        // Only one request may be in flight, and none once the feed is complete.
        if (isComplete() || fetching)
            return

        fetching = true

        val baseUrl = getInitialFeedUrl()

        val fetchSize = feed.pageSize

        val url = "$baseUrl&maxArticles=$fetchSize"
        initialValue += feed.pageSize

        val capturedCurrentPage = currentPage

        val listener = getJacksonRequestListener(fetchSize, capturedCurrentPage, callback, url)
        val errorListener = getErrorListener(capturedCurrentPage, callback)

        networkClient.addToRequestQueue(
            NetworkFirstRequest(
                url,
                listener,
                errorListener,
                ArticleList::class.java,
                networkClient.cache
            ),
                feed.feedUrl
        )

        currentPage++
    }

    private fun getInitialFeedUrl(): String {
        // Appends with & when the feed URL already has a query, otherwise starts one with ?.
        return feed.feedUrl + (if (feed.feedUrl.contains("?")) "&" else "?") + "initial=$initialValue"
    }

    private fun getJacksonRequestListener(fetchSize: Int, page: Int, callback: FeedListener, url: String)
            : (ArticleList, Boolean) -> kotlin.Unit {
        // Number of responses received for this request, used for logging
        var responses = 0
        // The closure keeps its own responses count across invocations, so repeated deliveries for
        // one request can be logged; each non-empty delivery adds to totalFetchedArticles.
        return { response: ArticleList, fromCache: Boolean ->

            fetching = false

            if (!removed) {
                responses++
                Log.i(TAG, "getJacksonRequestListener: url=${url} responses=${responses} fromCache=${fromCache}")

                logAnyArticleListError(response, url)

                var feedResponse: FeedResponse

                // A server returning more than requested is cut to fetchSize articles.
                if (response.articles.size > fetchSize) {
                    response.articles = ArrayList(response.articles.subList(0, fetchSize))
                }

                if (response.articles.isEmpty()) {
                    // An empty response means the feed has ended
                    feedComplete = true
                    feedResponse = FeedResponse(
                        arrayListOf(),
                        fromCache,
                        VolleyError("Response contained no articles"),
                        feed,
                        page
                    )
                } else {
                    feedResponse = FeedResponse(response.articles, fromCache, null, feed, page)

                    // Uses the size reported for the raw response rather than the capped list; a
                    // page shorter than requested is taken as the last one.
                    if (response.originalArticlesJsonSize < fetchSize) {
                        feedComplete = true
                    }

                    // The listener may change articleList here; if nothing survives, the feed is
                    // marked complete and an error response is sent instead.
                    callback.preProcessFeedResponse(feedResponse)

                    if (feedResponse.articleList.isEmpty()) {

                        feedComplete = true

                        feedResponse = FeedResponse(
                            arrayListOf(),
                            fromCache,
                            VolleyError("Response contained no articles after pre-processing"),
                            feed,
                            page
                        )
                    } else {
                        trimToMaxArticles(feedResponse)

                        totalFetchedArticles += feedResponse.articleList.size
                    }
                }

                callback.onFeedResponse(feedResponse)
            }
        }
    }

    private fun logAnyArticleListError(articleList: ArticleList, url: String) {

        if (!articleList.articleParseErrors.isEmpty()) {
            articleList.articleParseErrors.forEach {
                FirebaseCrashlytics.getInstance().log("Fetching $url")
                FirebaseCrashlytics.getInstance().recordException(it)
            }
        }
    }

    private fun trimToMaxArticles(feedResponse: FeedResponse) {

        // With maxArticles 50, 40 already fetched and a page of 20, excessCount is 10 and only the
        // first 10 articles are kept.
        if (totalFetchedArticles + feedResponse.articleList.size > feed.maxArticles) {
            val excessCount =
                (totalFetchedArticles + feedResponse.articleList.size) - feed.maxArticles
            feedResponse.articleList = ArrayList(feedResponse.articleList.subList(
                0,
                feedResponse.articleList.size - excessCount
            ))
        }
    }

    private fun getErrorListener(page: Int, callback: FeedListener): Response.ErrorListener {
        return Response.ErrorListener { error ->

            fetching = false
            // Any error ends the feed, so later fetchNextArticles calls return at once.
            feedComplete = true

            if (!removed) {
                callback.onFeedResponse(
                    FeedResponse(
                        arrayListOf(),
                        fromCache = false,
                        error = error,
                        feed = feed,
                        page = page
                    )
                )
            }
        }
    }

    /**
     * Set by responses and errors; isComplete also derives it from the running total.
     */
    private var feedComplete = false

    private fun checkAndSetFeedCompleted() {
        if (totalFetchedArticles >= feed.maxArticles) {
            feedComplete = true
        }
    }

    fun isComplete(): Boolean {
        checkAndSetFeedCompleted()
        return feedComplete
    }

    interface FeedListener {
        abstract fun onFeedResponse(response: FeedResponse)
        open fun preProcessFeedResponse(response: FeedResponse) {
            // Default implementation does nothing
        }
    }

    /**
     * articleList is mutable so pre-processing and trimming can swap in a new list.
     */
    data class FeedResponse(
        var articleList: ArrayList<Article>,
        val fromCache: Boolean,
        val error: VolleyError?,
        val feed: Feed,
        val page: Int
    ) {
        val hasError = (error != null)
    }
}
