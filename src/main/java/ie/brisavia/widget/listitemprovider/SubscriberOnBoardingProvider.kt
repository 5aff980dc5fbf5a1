/*
 * Supplies an onboarding row that is visible only while the stored preference says to show it and
 * the user is subscribed. Each bind rechecks both conditions. When they hold, it restores the row
 * and button layout params and attaches click listeners that run the dismiss use case or open the
 * discover-more URL in custom tabs. Otherwise it hides the row. The holder captures the buttons'
 * original layout params at creation so they can be restored.
 */
package ie.brisavia.widget.listitemprovider

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import ie.independent.sundayworld.R
import ie.brisavia.interfaze.Bridge
import ie.brisavia.manager.AppStateManager
import ie.brisavia.repository.SubscriptionRepository
import ie.brisavia.usecase.UserClickedDiscoverMoreOnBoardingUseCase
import ie.brisavia.usecase.UserDismissedOnBoardingUseCase
import ie.brisavia.util.ExternalBrowserUtils
import ie.brisavia.util.Prefs

class SubscriberOnBoardingProvider(val bridge: Bridge) : ListItemProvider<SubscriberOnBoardingProvider.SubscriberOnBoardingViewHolder>() {

    companion object{
        private const val TAG = "SubscriberOnBoardingPro"

    }

    override fun updateViewHolder(viewHolder: SubscriberOnBoardingViewHolder, position: Int) {

        with(viewHolder.view) {

            // Both checks run on every bind, so a change in preference or subscription shows up
            // the next time the row is bound.
            if (Prefs.getShouldShowSubscriberOnBoarding(context) && SubscriptionRepository.getInstance().isSubscribed){
                visibility = View.VISIBLE
                layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

                // Puts back the params captured when the holder was created, undoing any
                // hidden-state params left on a reused holder.
                viewHolder.dismissButton.layoutParams = viewHolder.originalDismissLayoutParams
                viewHolder.discoverMoreButton.layoutParams = viewHolder.originalDiscoverLayoutParams
                viewHolder.dismissButton.setOnClickListener {
                    UserDismissedOnBoardingUseCase().invoke(it.context)
                }
                viewHolder.discoverMoreButton.setOnClickListener {
                    // The sections config is read when the button is clicked, not when the row is
                    // bound.
                    val discoverMoreUseCase = UserClickedDiscoverMoreOnBoardingUseCase(AppStateManager.getInstance().appSectionsConfig.value)
                    ExternalBrowserUtils.openWithCustomTabs(it.context, discoverMoreUseCase.invoke(it.context))
                }
            }else{
                // Skips the reset when the row is already GONE, and a hidden row gets width 0 and
                // height 1.
                if (viewHolder.view.visibility != View.GONE){
                    viewHolder.view.visibility = View.GONE
                    viewHolder.view.layoutParams = RecyclerView.LayoutParams(0, 1)

                }
            }
        }
    }

    override fun getViewType(): ViewType {
        return ViewType.VIEW_TYPE_SUBSCRIBER_ON_BOARDING
    }

    override fun getViewHolderBuilder(): ViewHolderBuilder<SubscriberOnBoardingViewHolder> {
        return ViewHolderBuilder<SubscriberOnBoardingViewHolder> { inflater, parent ->
            val view = inflater.inflate(R.layout.layout_subscriber_onboarding, parent, false)
            SubscriberOnBoardingViewHolder(view)
        }
    }

    class SubscriberOnBoardingViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val originalParams = view.layoutParams
        val dismissButton: View = view.findViewById(R.id.btnOnBoardingDismiss)
        val discoverMoreButton: View = view.findViewById(R.id.btnOnBoardingDiscoverMore)
        /**
         * Captured once after inflation so updateViewHolder can restore these params on every
         * visible bind.
         */
        val originalDismissLayoutParams = dismissButton.layoutParams
        val originalDiscoverLayoutParams = discoverMoreButton.layoutParams
    }
}
