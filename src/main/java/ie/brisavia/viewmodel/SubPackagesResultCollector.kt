/*
 * Collects subscription plan results and, on a successful one, cancels the collecting scope's job
 * and stores the result on the view model. It then recomputes article state for premium articles,
 * or for metered ones that already have an access result.
 */
package ie.brisavia.viewmodel

import ie.brisavia.billing.flip_pay.implementation.FlipPayResult
import ie.brisavia.billing.sdk.model.SubscriptionPlan
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.FlowCollector

internal class SubscriptionPackagesCollector(
    private val scope: CoroutineScope,
    private val viewModel: SingleArticleFragmentViewModel
) : FlowCollector<FlipPayResult<java.util.ArrayList<SubscriptionPlan>>?> {
    override suspend fun emit(value: FlipPayResult<java.util.ArrayList<SubscriptionPlan>>?) {
        // Null or failed results are ignored, so collection continues until a success arrives.
        if (value?.success == true) {
            val job = scope.coroutineContext[Job]
            job?.cancel()
            viewModel.subPackagesResult = value
            if (viewModel.article.isPremium) {
                viewModel.calculateArticleStateAndUpdateHtmlIfChanged()
            } else if (viewModel.article.isMetered && viewModel.meteredAccessResult != null) {
                viewModel.calculateArticleStateAndUpdateHtmlIfChanged()
            }
        }
    }
}
