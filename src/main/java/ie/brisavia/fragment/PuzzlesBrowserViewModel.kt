/*
 * Builds one State snapshot of login status, subscription and configured puzzles for the puzzles
 * browser, and republishes it whenever a source changes. Three triggers call updateState:
 * subscription status emissions, Gigya login and logout callbacks, and section-config changes.
 * Each rebuild reads the singletons directly instead of using the emitted values.
 */
package ie.brisavia.fragment

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import ie.brisavia.billing.flip_pay.models.Subscription
import ie.brisavia.model.generalconfig.PuzzlesConfig
import ie.brisavia.model.generalconfig.Sections
import ie.brisavia.registration.GigyaManager
import ie.brisavia.repository.GeneralConfigRepository
import ie.brisavia.repository.SubscriptionRepository

import kotlinx.coroutines.launch

class PuzzlesBrowserViewModel : ViewModel() {
    /**
     * A plain class with no equals, so every post is a new value; the fragment compares puzzles
     * itself.
     */
    class State(
        val loggedIn: Boolean,
        val subscription: Subscription?,
        val puzzles: Array<PuzzlesConfig.Puzzle>,
    )

    /**
     * Must be declared before _state. Property initializers run in order and generateState reads
     * config, so declaring it later would leave it null for the initial state.
     */
    var config: Sections? =
        GeneralConfigRepository.getInstance().appSectionsConfig.value


    /**
     * Built synchronously, so the first observer receives a state immediately.
     */
    private val _state = MutableLiveData(generateState())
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
            // The emitted value is ignored; generateState reads the repository's subscription
            // property instead.
            SubscriptionRepository.getInstance().getSubscribedStatus().collect {
                updateState()
            }
        }

        // Paired with removeListener in onCleared; without that, the singleton would keep a
        // reference to this view model.
        GigyaManager.getInstance().addListener(gigyaEventListener)

        viewModelScope.launch {
            GeneralConfigRepository.getInstance().appSectionsConfig.collect {
                // Skips a rebuild when the emission equals the current config, such as the value
                // already read at construction.
                if (config != it) {
                    config = it
                    updateState()
                }
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        GigyaManager.getInstance().removeListener(gigyaEventListener)
    }

    internal fun updateState() {
        // postValue allows calls from any thread; several posts before the main thread dispatches
        // deliver only the last one.
        _state.postValue(generateState())
    }

    private fun generateState(): State {
        val gigyaManager = GigyaManager.getInstance()
        val loggedIn = gigyaManager.isLoggedIn

        val subscriptionRepo = SubscriptionRepository.getInstance()
        val subscription = subscriptionRepo.subscription

        // A null config or missing puzzles config gives an empty array, so no tiles are shown.
        val puzzles = config?.puzzlesConfig?.puzzles ?: arrayOf()

        return State(
            loggedIn = loggedIn,
            subscription = subscription,
            puzzles = puzzles
        )
    }
}
