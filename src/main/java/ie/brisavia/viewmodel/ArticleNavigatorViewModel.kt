package ie.brisavia.viewmodel

import androidx.lifecycle.ViewModel

import ie.brisavia.model.article.Article

/**
 * Hands the article list from the opener to the articles navigator. Scoped to the activity, so the
 * list survives the navigator's view and configuration changes. Empty until the opener sets it.
 */
class ArticleNavigatorViewModel : ViewModel() {
    var articleList: ArrayList<Article> = ArrayList()
}
