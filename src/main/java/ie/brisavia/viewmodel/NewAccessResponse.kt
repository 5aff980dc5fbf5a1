/*
 * Asks subRepo for metered access to the current article's id, which may return null.
 */
package ie.brisavia.viewmodel

import ie.brisavia.billing.sdk.model.MeteredAccessResponse

internal suspend fun SingleArticleFragmentViewModel.requestNewAccessResponse(): MeteredAccessResponse? {
    return subRepo.getMeteredAccessToArticle(article.id)
}
