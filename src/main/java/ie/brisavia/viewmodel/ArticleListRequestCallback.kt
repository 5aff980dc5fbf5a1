/*
 * Handles each article-list response from a network-first request by taking the first article into
 * the view model and its live data. A boolean flag, also read by the request's error listener, is
 * set once an article arrives so that later responses are ignored.
 */
package ie.brisavia.viewmodel

import ie.brisavia.model.article.ArticleList
import kotlin.jvm.internal.Ref

internal class ArticleListRequestCallback(
    private val handled: Ref.BooleanRef,
    private val viewModel: SingleArticleFragmentViewModel
) : Function2<ArticleList?, Boolean, Unit> {
    override fun invoke(list: ArticleList?, isCachedOtherNetworkFallback: Boolean) {
        if (handled.element) {
            // only the first response that delivered an article is used
            return
        }
        val article = list?.articles?.firstOrNull()
        // A null list, null articles or an empty list reports an error but leaves the flag unset,
        // so a later response can still succeed.
        if (article == null) {
            viewModel.articleFetchErrorMutableLiveData.value = true
        } else {
            handled.element = true
            viewModel.article = article
            viewModel.articleMutableLiveData.value = viewModel.article
            viewModel.articleFetchErrorMutableLiveData.value = false
            if (!article.isCompetitionArticle()) {
                viewModel.initialiseFromArticle()
            }
        }
    }
}
