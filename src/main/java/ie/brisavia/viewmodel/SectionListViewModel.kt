/*
 * Holds UI state for the section list. On creation it starts two collectors in viewModelScope: one
 * pushes each non-null app sections config into the shared SideMenuManager, and the other mirrors
 * the repository's subscribed status into subscriptionState. The ePaper button state is a single
 * LiveData, created lazily, that sets its own value each time it gains an active observer. A click
 * on the ePaper button starts the activity from IntentBuilder.
 */
package ie.brisavia.viewmodel

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope

import ie.independent.sundayworld.R
import ie.brisavia.billing.flip_pay.models.Subscription
import ie.brisavia.billing.sdk.model.EPaperSubscription
import ie.brisavia.manager.SideMenuManager
import ie.brisavia.repository.GeneralConfigRepository
import ie.brisavia.repository.SubscriptionRepository
import ie.brisavia.util.IntentBuilder

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * [AndroidViewModel] for the section list, keeps the side menu config and the subscription
 * state up to date
 */
class SectionListViewModel(application: Application) : AndroidViewModel(application) {
    private val context: Application = getApplication()
    private var getEpaperCredentialsJob: Job? = null

    /**
     * The getter below builds a new object on every read, so the lazy delegate keeps one instance
     * and all observers share it.
     */
    private val _ePaperButtonState by lazy { ePaperLiveData }
    val ePaperButtonState: LiveData<EpaperButtonState> = _ePaperButtonState

    /**
     * [SideMenuManager] instance
     */
    val sideMenuManager: SideMenuManager = SideMenuManager.getInstance(context)

    /**
     * This variable will control whether SideMenu onboarding tooltip is triggered or not
     */
    val showSideMenuOnBoarding = sideMenuManager.showOnBoarding.asLiveData()

    /**
     * The initial value is the repository's current subscription, so observers get a value before
     * the status flow first emits.
     */
    private val _subscriptionMutableState = MutableLiveData<Subscription?>(SubscriptionRepository.getInstance().subscription)
    val subscriptionState: LiveData<Subscription?> = _subscriptionMutableState

    init {
        // Both collectors run until viewModelScope is cancelled when the view model is cleared.
        viewModelScope.launch {
            GeneralConfigRepository.getInstance(context).appSectionsConfig.collect {
                // A null config is skipped, so the side menu keeps its last config.
                if (it != null) {
                    sideMenuManager.setConfig(it.sideMenuConfig)
                }
            }
        }
        viewModelScope.launch {
            // Any status other than Subscribed clears the state to null. postValue delivers on the
            // main thread, and if several posts come before it runs, only the last is seen.
            SubscriptionRepository.getInstance().getSubscribedStatus().collect {
                if (it is SubscriptionRepository.SubscriptionStatus.Subscribed) {
                    _subscriptionMutableState.postValue(it.subscription)
                }
                else {
                    _subscriptionMutableState.postValue(null)
                }
            }
        }
    }

    private val ePaperLiveData
        get() = object : MutableLiveData<EpaperButtonState>() {
            // This runs each time the LiveData goes from no active observers to at least one, so
            // the state is worked out again on every reactivation.
            override fun onActive() {
                super.onActive()
                value = when {
                    getEpaperCredentialsJob != null -> EpaperButtonState.Loading()
                    else -> EpaperButtonState.NotLoading(epaperString)
                }
            }
        }

    private val epaperString: String
        get() = getApplication<Application>().resources.getString(R.string.label_epaper_access)

    /**
     * Called when user clicks on ePaper CTA
     */
    fun ePaperClicked(activity: Activity) {
        activity.startActivity(IntentBuilder.createEPaperAccessIntent(context))
    }

    private fun getEpaperIntent(epaperSub: EPaperSubscription?): Intent {
        // A null subscription or null fields give empty strings in the query.
        val alias = epaperSub?.alias ?: ""
        val pin = epaperSub?.pin ?: ""
        val uri = Uri.parse("https://.page.link/")
            .buildUpon()
            .appendQueryParameter("link", "?username=$alias&password=$pin")
            .appendQueryParameter("apn", "")
            .build()
        return Intent(Intent.ACTION_VIEW, uri)
    }

    sealed class EpaperButtonState {
        class Loading : EpaperButtonState()
        class NotLoading(val text: String) : EpaperButtonState()
    }
}
