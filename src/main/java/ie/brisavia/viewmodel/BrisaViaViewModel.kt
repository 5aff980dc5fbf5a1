/*
 * Drives the main screen's subscribe button, grace-period overlay and side-menu dot, and launches
 * the account, Play Store and home delivery screens. The subscription status and package flows
 * from the SubscriptionRepository singleton both feed one MediatorLiveData. Whichever source
 * fires, its value is paired with the other flow's latest value to recompute the button's
 * visibility. A separate coroutine collects the status flow so the overlay flag is refreshed on
 * each emission. Navigation methods take the calling Activity and build intents from the current
 * appSectionsConfig value, passed on as is.
 */
package ie.brisavia.viewmodel

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri
import androidx.annotation.VisibleForTesting
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import ie.brisavia.billing.flip_pay.models.Subscription
import ie.brisavia.billing.sdk.model.SubscriptionPlan
import ie.brisavia.manager.SideMenuManager
import ie.brisavia.model.article.Article
import ie.brisavia.model.generalconfig.Section
import ie.brisavia.registration.GigyaManager
import ie.brisavia.repository.GeneralConfigRepository
import ie.brisavia.repository.SubscriptionRepository
import ie.brisavia.tracking.GoogleTagManagerClient
import ie.brisavia.tracking.GoogleTagManagerTrackingParamBuilder
import ie.brisavia.util.IntentBuilder
import kotlinx.coroutines.launch

class BrisaViaViewModel(application: Application) : AndroidViewModel(application) {

    private val subRepo = SubscriptionRepository.getInstance()
    private val _navSubscribeVisible = MediatorLiveData<Boolean>()
    val navSubscribeVisible: LiveData<Boolean> = _navSubscribeVisible
    private val _showGracePeriodOverlay = MutableLiveData<Boolean>()
    val showGracePeriodOverlay: LiveData<Boolean> = _showGracePeriodOverlay
    var handledSavedInstanceState: Boolean = false

    private val configRepository: GeneralConfigRepository
    val showMenuNotificationDot: LiveData<Boolean>

    init {

        configRepository = GeneralConfigRepository.getInstance(application)

        val manager = SideMenuManager.getInstance(application)
        showMenuNotificationDot = manager.showMenuNotificationDot.asLiveData()


        // Null statuses are skipped, so the button keeps its earlier value until a real status
        // arrives.
        _navSubscribeVisible.addSource(
            subRepo.getSubscribedStatus().asLiveData()
        ) { status ->
            if (status != null) {
                updateNavVisibility(status, subRepo.getPackages().value?.result)
            }
        }

        // This source also runs while the status is still null; updateNavVisibility then matches
        // no branch and leaves the value alone unless the button is disabled.
        _navSubscribeVisible.addSource(subRepo.getPackages().asLiveData()) { result ->
            updateNavVisibility(
                subRepo.getSubscribedStatus().value,
                result?.result
            )
        }

        // Runs for the view model's lifetime. Each emission makes handleSubscriptionStatusUpdate
        // re-read subRepo.subscription; the emitted status itself is not used.
        viewModelScope.launch {
            subRepo.getSubscribedStatus().collect {
                handleSubscriptionStatusUpdate()
            }
        }
    }

    /**
     * Config decides first, then status. For example, NotSubscribed with an empty packages list
     * matches a branch but sets nothing, so observers keep whatever value was last set, or none at
     * all.
     */
    private fun updateNavVisibility(
        status: SubscriptionRepository.SubscriptionStatus?,
        packages: ArrayList<SubscriptionPlan>?
    ) {
        val sectionsConfig = configRepository.appSectionsConfig.value
        val flipPayConfig = sectionsConfig?.flipPayConfig
        // A missing config or missing flipPayConfig counts as disabled, so the button stays hidden
        // until config with the flag set to false is loaded.
        val disableTopSubscribeButton = if (sectionsConfig != null && flipPayConfig != null) {
            flipPayConfig.disableTopSubscribeButton
        } else {
            true
        }

        when {
            disableTopSubscribeButton -> _navSubscribeVisible.value = false
            status is SubscriptionRepository.SubscriptionStatus.NotSubscribed -> {
                // Only show the "Subscribe" if subscriptions are found
                if (!packages.isNullOrEmpty()) {
                    _navSubscribeVisible.value = true
                }
            }

            // Any other status type, or null, changes nothing.
            status is SubscriptionRepository.SubscriptionStatus.Subscribed -> {
                _navSubscribeVisible.value = false
            }
        }
    }

    @VisibleForTesting
    internal fun handleSubscriptionStatusUpdate() {
        // A null subscription or a null gracePeriod both give false.
        _showGracePeriodOverlay.value = subRepo.subscription?.gracePeriod == true
    }

    fun hideGracePeriodOverlay() {
        _showGracePeriodOverlay.value = false
    }

    fun checkGracePeriodErrorNeedsShown() {
        // A forced status fetch is requested only when the held subscription is in its grace
        // period; the call's return value is ignored.
        if (subRepo.subscription?.gracePeriod == true) {
            subRepo.getSubscribedStatus(force = true)
        }
    }

    /**
     * Only the ANDROID platform goes to Play Store management; any other platform or a null
     * subscription opens My Account. The overlay is hidden in every case once the launch has been
     * attempted.
     */
    fun updatePaymentDetailsClicked(activity: Activity) {
        val subscription = subRepo.subscription
        when (subscription?.subscriptionPlatform) {
            Subscription.SubscriptionPlatform.ANDROID ->
                openManagePlayStoreSubscriptionActivity(subscription!!, activity)

            else -> navigateToMyAccount(activity)
        }
        _showGracePeriodOverlay.value = false
    }

    fun openManagePlayStoreSubscriptionActivity(subscription: Subscription, activity: Activity) {
        // Without a SKU code nothing is launched, but the caller still hides the overlay.
        val skuCode = subscription.skuCode ?: return

        val packageName = activity.packageName
        val playStoreSubManageIntent = getPlayStoreSubManagementUrl(skuCode, packageName)

        activity.startActivity(playStoreSubManageIntent)
    }

    /**
     * Used to build an Intent to link to the user to the Google Play
     * subscription management for managing the active subscription.
     * */
    private fun getPlayStoreSubManagementUrl(skuCode: String, packageName: String): Intent {
        // appendQueryParameter URI-encodes the SKU and package name.
        val uri = Uri.parse("https://play.google.com/store/account/subscriptions")
            .buildUpon()
            .appendQueryParameter("sku", skuCode)
            .appendQueryParameter("package", packageName)
            .build()

        return Intent(Intent.ACTION_VIEW, uri)
    }

    /**
     * Launch the "My Account" section.
     */
    fun navigateToMyAccount(activity: Activity) {
        activity.startActivity(
            IntentBuilder.createMyAccountIntent(
                activity,
                configRepository.appSectionsConfig.value
            )
        )
    }

    fun navigateToMyAccountRegistrationFlow(activity: Activity) {
        val myAccountRegistrationFlowIntent = IntentBuilder
            .createMyAccountRegistrationFlowIntent(
                activity,
                configRepository.appSectionsConfig.value
            )

        // The factory may return null, and then nothing is launched.
        myAccountRegistrationFlowIntent?.let { activity.startActivity(it) }
    }

    fun navigateToMyAccountFPD(activity: Activity) {
        activity.startActivity(
            IntentBuilder.createMyAccountFPDIntent(
                activity,
                configRepository.appSectionsConfig.value
            )
        )
    }

    /**
     * The article id and section category are added only when each is non-null, so the event may
     * carry neither.
     */
    private fun fireHomeDeliveryClickedEvent(article: Article?, section: Section?) {
        val analyticsParams = GoogleTagManagerTrackingParamBuilder()
        if (article != null) {
            analyticsParams.articleId(article.id)
        }
        if (section != null) {
            analyticsParams.category(section.adobeAnalyticsCategory)
        }
        GoogleTagManagerClient.getInstance()
            .logEvent("start_subscription_hd", analyticsParams)
    }

    /**
     * User has clicked to navigate straight to the home delivery registration to receive
     * the physical paper. If the user is logged in they are forwarded straight on.
     * If they're not logged in the login form is shown first and home delivery is opened after log in.
     */
    fun navigateToHomeDelivery(activity: Activity, article: Article?, section: Section?) {
        // The event is logged before the login check, so it fires even if the user then abandons
        // login.
        fireHomeDeliveryClickedEvent(article, section)

        // Wrapped in a lambda so the same launch can run right away or from the login callback.
        val launchHomeDelivery = {
            activity.startActivity(
                IntentBuilder.createHomeDeliveryIntent(activity, article, section)
            )
        }

        // Ensure the user is logged in
        if (!GigyaManager.getInstance().isLoggedIn) {

            GigyaManager.getInstance().showLoginDialog("home_delivery") {
                launchHomeDelivery()
            }

        } else {

            launchHomeDelivery()
        }
    }

    /**
     * Both menu callbacks go to the same SideMenuManager instance that supplies
     * showMenuNotificationDot.
     */
    fun sideMenuOpened() {
        SideMenuManager.getInstance(getApplication()).menuOpened()
    }

    fun sideMenuClosed() {
        SideMenuManager.getInstance(getApplication()).menuClosed()
    }
}
