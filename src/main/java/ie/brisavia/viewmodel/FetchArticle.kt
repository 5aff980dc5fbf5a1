/*
 * Queues a network-first request for the article URL on the shared network client, decoding
 * responses as an ArticleList and using the client's cache.
 */
package ie.brisavia.viewmodel

import com.android.volley.Response
import ie.brisavia.model.article.ArticleList
import ie.brisavia.net.NetworkClient
import ie.brisavia.net.NetworkFirstRequest
import kotlin.jvm.internal.Ref

internal fun SingleArticleFragmentViewModel.fetchArticleContent(articleUrl: String) {
    val networkClient = NetworkClient.getInstance()
    val handled = Ref.BooleanRef()
    networkClient.addToRequestQueue(
        NetworkFirstRequest(
            articleUrl,
            ArticleListRequestCallback(
                handled,
                this
            ),
            Response.ErrorListener {
                // The flag is shared with the response callback, so an error after an article was
                // delivered does not mark the fetch as failed.
                if (!handled.element) {
                    articleFetchErrorMutableLiveData.value = true
                }
            },
            ArticleList::class.java,
            networkClient.cache,
            true
        )
    )
}
