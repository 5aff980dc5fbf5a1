/*
 * Holds the login flag and current subscription for PuzzleFragment. It rebuilds them from
 * GigyaManager and SubscriptionRepository whenever the subscription status flow emits or a login
 * or logout event arrives.
 */
package ie.brisavia.fragment

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import ie.brisavia.billing.flip_pay.models.Subscription
import ie.brisavia.registration.GigyaManager
import ie.brisavia.repository.SubscriptionRepository
import kotlinx.coroutines.launch

class PuzzleViewModel : ViewModel() {

    class State(
        val loggedIn: Boolean,
        val subscription: Subscription?
    )

    /**
     * Seeded at construction so observers get a value before any event.
     */
    private val _state = MutableLiveData(
        State(
            GigyaManager.getInstance().isLoggedIn,
            SubscriptionRepository.getInstance().subscription
        )
    )
    val state: LiveData<State> = _state

    private val gigyaEventListener = object : GigyaManager.GigyaEventListener {
        override fun onLogin(newUser: Boolean) {
            updateState()
        }

        override fun onLogout() {
            updateState()
        }
    }

    init {
        viewModelScope.launch {
            SubscriptionRepository.getInstance()
                .getSubscribedStatus()
                .collect {
                    // The emitted value is ignored; it only triggers a fresh read of the
                    // repository's subscription.
                    updateState()
                }
        }
        GigyaManager.getInstance().addListener(gigyaEventListener)
    }

    override fun onCleared() {
        super.onCleared()
        // Pairs with addListener in init, so the manager stops calling this cleared view model.
        GigyaManager.getInstance().removeListener(gigyaEventListener)
    }

    private fun updateState() {
        // postValue accepts calls from any thread.
        _state.postValue(
            State(
                GigyaManager.getInstance().isLoggedIn,
                SubscriptionRepository.getInstance().subscription
            )
        )
    }
}
