/*
 * Builds the subscriptions page state by merging three repository streams (the subscriptions HTML
 * template, snippets and subscription plans) and the login flag into one LoadPageData event. Each
 * source callback caches its latest non-null value in a field and calls doMediatorUpdate.
 * doMediatorUpdate emits only once all three values are cached, and emits again on every later
 * change. Login and logout callbacks flip the cached flag and emit again. Purchases and subscribed
 * status pass straight through from SubscriptionRepository as LiveData.
 */
package ie.brisavia.viewmodel

import android.app.Activity
import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.asLiveData

import ie.brisavia.billing.flip_pay.implementation.FlipPayResult
import ie.brisavia.billing.flip_pay.models.Subscription
import ie.brisavia.billing.sdk.model.SubscriptionPlan
import ie.brisavia.model.generalconfig.Snippet
import ie.brisavia.registration.GigyaManager
import ie.brisavia.repository.GeneralConfigRepository
import ie.brisavia.repository.SubscriptionRepository

class SubscriptionsViewModel(application: Application) : AndroidViewModel(application) {

    private val TAG = "SubscriptionsViewModel"

    private val subRepo: SubscriptionRepository = SubscriptionRepository.getInstance()

    // Mediator used to combine multiple LiveData into one
    private val _loadPageEvent = MediatorLiveData<LoadPageData>()
    val loadPageEvent: LiveData<LoadPageData> = _loadPageEvent

    private var subscriptionTemplate: String? = null
    private var snippets: ArrayList<Snippet>? = null
    private var subPackages: ArrayList<SubscriptionPlan>? = null
    /**
     * Seeded once from GigyaManager when the ViewModel is built; after that, only the listener
     * below changes it.
     */
    private var loggedIn = GigyaManager.getInstance().isLoggedIn

    val subscriptionStatus = subRepo.getSubscribedStatus().asLiveData()

    class LoadPageData(
            val subHtmlTemplate: String,
            val packages: ArrayList<SubscriptionPlan>,
            val snippets: ArrayList<Snippet>,
            val loggedIn: Boolean
    )

    init {
        val genConfigRepo = GeneralConfigRepository.getInstance(application)

        // Sources feed the mediator only while loadPageEvent has an active observer. A null value
        // or a null subscriptionsTemplate is ignored, so any template cached earlier is kept.
        _loadPageEvent.addSource(genConfigRepo.articleTemplates.asLiveData()) { articleTemplates ->
            if (articleTemplates != null && articleTemplates.subscriptionsTemplate != null) {
                this@SubscriptionsViewModel.subscriptionTemplate = articleTemplates.subscriptionsTemplate
                doMediatorUpdate()
            }
        }

        _loadPageEvent.addSource(genConfigRepo.snippets.asLiveData()) { snippets ->
            if (snippets != null) {
                this@SubscriptionsViewModel.snippets = snippets
                doMediatorUpdate()
            }
        }

        // A null result wrapper or a null list is skipped, so a failed load leaves the plans from
        // an earlier load in place.
        _loadPageEvent.addSource(subRepo.getPackages().asLiveData()) { result ->
            val subPackages = result?.result
            if (subPackages != null) {
                this@SubscriptionsViewModel.subPackages = subPackages
                doMediatorUpdate()
            }
        }
    }

    private val gigyaEventListener = object : GigyaManager.GigyaEventListener {
        override fun onLogout() {
            loggedIn = false
            doMediatorUpdate()
        }

        override fun onLogin(newUser: Boolean) {
            loggedIn = true
            doMediatorUpdate()
        }
    }

    /**
     * Must stay below the gigyaEventListener property: initializers run in declaration order, so
     * registering in the first init block would pass a listener that is still null.
     */
    init {
        GigyaManager.getInstance().addListener(gigyaEventListener)
    }

    override fun onCleared() {
        super.onCleared()

        GigyaManager.getInstance().removeListener(gigyaEventListener)
    }

    private fun doMediatorUpdate() {
        val subTemplate = subscriptionTemplate
        val subPackages = subPackages
        val snippets = snippets

        // Plans may arrive first and snippets next, but nothing fires until the template also
        // arrives; the event then carries the current loggedIn value.
        if (subTemplate != null && subPackages != null && snippets != null) {
            _loadPageEvent.value = LoadPageData(subTemplate, subPackages, snippets, loggedIn)
        }
    }

    fun initiatePurchase(plan: SubscriptionPlan, href: String, referrer: String, activity: Activity): LiveData<FlipPayResult<Subscription>?> {
        return subRepo.initiatePurchase(plan, href, referrer, activity).asLiveData()
    }
}
