/*
 * Reacts to each subscription status. For a subscriber, it cancels any pending metered check,
 * updates the article trace start time and recomputes the article state. Otherwise, a premium
 * article is recomputed once plans are loaded, and a metered article triggers a metered access
 * check.
 */
package ie.brisavia.viewmodel

import ie.brisavia.repository.SubscriptionRepository
import ie.brisavia.tracking.performance.PerformanceManager
import kotlinx.coroutines.flow.FlowCollector

internal class SubscriptionStatusCollector(
    private val viewModel: SingleArticleFragmentViewModel
): FlowCollector<SubscriptionRepository.SubscriptionStatus> {
    override suspend fun emit(value: SubscriptionRepository.SubscriptionStatus) {
        if (value.isSubscribed) {
            viewModel.meteredCheckJob?.let { job ->
                job.cancel()
            }
            PerformanceManager.getInstance().updateArticleTraceStartTime(viewModel.article.id)
            viewModel.calculateArticleStateAndUpdateHtmlIfChanged()
        } else if (viewModel.article.isPremium && viewModel.subPackagesResult != null) {
            viewModel.calculateArticleStateAndUpdateHtmlIfChanged()
        } else if (viewModel.article.isMetered) {
            viewModel.maybeDoMeteredAccessCheck()
        }
    }
}
