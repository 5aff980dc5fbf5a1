/*
 * Exposes the repository's e-paper subscription flow as LiveData so a screen can observe it. The
 * conversion happens once, when the view model is constructed, and emissions may be null.
 */
package ie.brisavia.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import ie.brisavia.billing.sdk.model.EPaperSubscription
import ie.brisavia.repository.SubscriptionRepository

class EPaperAccessViewModel(application: Application) : AndroidViewModel(application) {

    private val TAG = EPaperAccessViewModel::class.java.simpleName

    // Subscription
    val ePaperSubscription: LiveData<EPaperSubscription?> =
        SubscriptionRepository.getInstance().getEPaperSubscription().asLiveData()
}
