/*
 * Fetches one batch of sponsored articles through a FeedFetcher and gives each requesting listener
 * a single article. Listeners that ask while the fetch is running are queued in a shared list and
 * served together when the response arrives. Later requests are served straight from whatever
 * articles are left. Once the list is used up, each further request gets onFail.
 */
package ie.brisavia.feed

import ie.brisavia.model.article.Article
import ie.brisavia.model.generalconfig.Feed

class SponsoredArticleFetcher(val url: String, val total: Int) {
    interface SponsoredArticleListener {
        fun onFetched(article: Article)
        fun onFail()
    }

    private val fetcher = FeedFetcher(Feed(url, total, 0, null))
    private var fetchComplete = false
    private val listeners = ArrayList<SponsoredArticleListener>()
    private var fetchedArticles = ArrayList<Article>()

    fun getSponsoredArticle(listener: SponsoredArticleListener) {
        // An empty url or a zero total fails at once, without starting a fetch or queueing the
        // listener.
        if (url.isEmpty() || total == 0) {
            listener.onFail()
            return
        }
        // After the one fetch completes, no new fetch is started and requests are served from the
        // remaining articles.
        if (fetchComplete) {
            handleListener(listener)
            return
        }
        listeners.add(listener)
        // Callers who arrive while a fetch is running are only queued, and the pending response
        // serves them.
        if (!fetcher.fetching) {
            fetcher.fetchNextArticles(
                object : FeedFetcher.FeedListener {
                    override fun onFeedResponse(feedResponse: FeedFetcher.FeedResponse) {
                        fetchComplete = true
                        feedResponse.articleList.forEach { article ->
                            article.isNative = true
                        }
                        fetchedArticles = feedResponse.articleList
                        for (listener in listeners) {
                            handleListener(listener)
                        }
                    }
                },
            )
        }
    }

    fun removeListener(listener: SponsoredArticleListener) {
        listeners.remove(listener)
    }

    private fun handleListener(listener: SponsoredArticleListener) {
        // Each call takes the first article off the list, so with three articles fetched the
        // fourth listener served gets onFail.
        if (fetchedArticles.size > 0) {
            listener.onFetched(fetchedArticles.removeAt(0))
        } else {
            listener.onFail()
        }
    }
}
