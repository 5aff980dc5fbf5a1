/*
 * Builds the web address for a home delivery page and publishes it through a state flow. At
 * construction, two coroutines run independently: one collects the section config URL and the
 * other fetches an auth token. Each stores its value and then calls applyLoadUrlStateIfPossible,
 * so whichever arrives second produces the LoadUrl state. A missing token sets AuthError instead.
 * The nested factory passes the article and section name into the constructor.
 */
package ie.brisavia.fragment

import android.app.Application
import android.net.Uri
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import ie.brisavia.consent.ConsentManager
import ie.brisavia.model.article.Article
import ie.brisavia.repository.GeneralConfigRepository
import ie.brisavia.repository.SubscriptionRepository
import ie.brisavia.sdkmanager.SdkPrivacyManager
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class HomeDeliveryViewModel(
    application: Application,
    val article: Article? = null,
    val sectionServiceName: String
) : AndroidViewModel(application) {

    /**
     * Loading is the starting value, LoadUrl carries the finished address, and AuthError means the
     * token call returned null.
     */
    sealed class HomeDeliveryState {
        class LoadUrl(val url: String) : HomeDeliveryState()
        object Loading : HomeDeliveryState()
        object AuthError : HomeDeliveryState()
    }

    private val TAG = this::class.java.simpleName
    /**
     * Both of these start as null and are filled in by the init coroutines;
     * applyLoadUrlStateIfPossible reads them.
     */
    private var homeDeliveryUrl: String? = null
    private var userAuthToken: String? = null

    private val _currentState: MutableStateFlow<HomeDeliveryState> =
        MutableStateFlow(HomeDeliveryState.Loading)
    val currentState: StateFlow<HomeDeliveryState> = _currentState

    init {
        viewModelScope.launch {
            // This collect keeps running for the view model's lifetime, so every config emission
            // rebuilds the address; a null config or URL stores null and leaves the current state
            // unchanged.
            GeneralConfigRepository.getInstance(application.applicationContext).appSectionsConfig.collect { appSections ->
                homeDeliveryUrl = appSections?.homeDeliveryUrl
                applyLoadUrlStateIfPossible()
            }
        }

        viewModelScope.launch {
            userAuthToken = SubscriptionRepository.getInstance().getFlipPayAuthToken()
            // Once the token is null, the config collector can no longer reach LoadUrl either,
            // because its check needs the token too.
            if (userAuthToken == null) {
                _currentState.value = HomeDeliveryState.AuthError
            } else {
                applyLoadUrlStateIfPossible()
            }
        }
    }

    // The URL can only be built once both the config URL and the auth token have arrived
    fun applyLoadUrlStateIfPossible() {
        if (homeDeliveryUrl != null && userAuthToken != null) {
            // Parameters are appended in the order written. utm_campaign takes the article id, or
            // sectionServiceName when there is no article or its id is null.
            var url = Uri.parse(homeDeliveryUrl).buildUpon()
                .appendQueryParameter("access_token", userAuthToken)
                .appendQueryParameter("didomiConfig.notice.enable", "false")
                .appendQueryParameter("utm_source", "app")
                .appendQueryParameter("utm_medium", "shopfront_ad")
                .appendQueryParameter("utm_campaign", article?.id ?: sectionServiceName)
            _currentState.value = HomeDeliveryState.LoadUrl(url.build().toString())
        }
    }

    /**
     * Each call returns a new LiveData that starts empty and gets its value only after the consent
     * manager returns the script, so callers have to observe it.
     */
    fun getWebviewConsentJavascript(): LiveData<String> {
        val javascriptToApply = MutableLiveData<String>()
        viewModelScope.launch {
            val consentManager: ConsentManager = SdkPrivacyManager.getConsentManager()
            javascriptToApply.value = consentManager.getWebViewConsentJavascript()
        }
        return javascriptToApply
    }
    class HomeDeliveryViewModelFactory(
        val application: Application,
        val article: Article? = null,
        val sectionServiceName: String
    ) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Only HomeDeliveryViewModel or one of its supertypes passes this check; any other
            // class reaches the throw.
            if (modelClass.isAssignableFrom(HomeDeliveryViewModel::class.java)) {
                @Suppress("UNCHECKED_CAST")
                return HomeDeliveryViewModel(application, article, sectionServiceName) as T
            }
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }
}
