/*
 * After a ten-second delay, recomputes article state for premium articles, or for metered ones
 * that already have a metered access result.
 */
package ie.brisavia.viewmodel

import kotlinx.coroutines.delay

internal suspend fun SingleArticleFragmentViewModel.recalculateAfterDelay() {
    delay(10000L)
    if (article.isPremium) {
        calculateArticleStateAndUpdateHtmlIfChanged()
    } else if (article.isMetered && meteredAccessResult != null) {
        calculateArticleStateAndUpdateHtmlIfChanged()
    }
}
