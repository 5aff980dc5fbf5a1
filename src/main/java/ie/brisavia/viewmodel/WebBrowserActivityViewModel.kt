/*
 * Fetches the consent JavaScript for a web view asynchronously; each call returns a new LiveData
 * that stays empty until the fetch completes.
 */
package ie.brisavia.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import ie.brisavia.sdkmanager.SdkPrivacyManager

import kotlinx.coroutines.launch

class WebBrowserActivityViewModel : ViewModel() {

    fun getConsentJavascript(): LiveData<String?> {
        val consentJavaScript = MutableLiveData<String?>()

        // viewModelScope runs on the main dispatcher, so setting value here is allowed; the job is
        // cancelled if the ViewModel is cleared first.
        viewModelScope.launch {
            val consentManager = SdkPrivacyManager.getConsentManager()
            consentJavaScript.value = consentManager.getWebViewConsentJavascript()
        }

        return consentJavaScript
    }
}
