/*
 * Shows subscription plans in a WebView and turns taps inside that page into purchases and
 * analytics events. Once the view exists, a JavaScript interface is attached to the WebView. When
 * the first selected section arrives from AppStateManager, observers on the activity-scoped
 * SubscriptionsViewModel fill an HTML template with the plans and record which plans were viewed.
 * A tapped plan comes back as an index into the loaded plan list and starts a purchase. On
 * success, the fragment opens an onboarding dialog or a success screen depending on login state.
 * An optional article argument decides whether tracking names the article or the selected section
 * as the entry point.
 */
package ie.brisavia.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.ViewModelProvider
import ie.independent.sundayworld.R
import ie.brisavia.abstractactivity.TrackingActivity
import ie.brisavia.billing.flip_pay.models.Subscription
import ie.brisavia.billing.sdk.model.SubscriptionPlan
import ie.brisavia.builder.HtmlSnippetBuilder
import ie.brisavia.interfaze.Bridge
import ie.brisavia.manager.AppStateManager
import ie.brisavia.model.article.Article
import ie.brisavia.model.generalconfig.Section
import ie.brisavia.model.generalconfig.Snippet
import ie.brisavia.registration.GigyaManager
import ie.brisavia.tracking.GigyaTracking
import ie.brisavia.tracking.glitr.GlitrAnalyticsManager
import ie.brisavia.tracking.meteredPaywallTransactionString
import ie.brisavia.util.IntentBuilder
import ie.brisavia.viewmodel.SingleArticleFragmentViewModel.ArticleState
import ie.brisavia.viewmodel.SubscriptionsViewModel
import ie.brisavia.webview.SubscriptionJavascriptInterface
import ie.brisavia.webview.configureDarkMode
import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

class SubscriptionsFragment : Fragment() {

    private lateinit var subscriptionsViewModel: SubscriptionsViewModel
    private lateinit var webview: WebView
    private lateinit var progressView: ProgressBar
    /**
     * Assigned only when loadPageEvent fires, so purchase handling and tracking depend on the page
     * having loaded first.
     */
    private lateinit var subPackages: ArrayList<SubscriptionPlan>
    private var article: Article? = null
    private var articleState: ArticleState? = null
    private var bridge: Bridge? = null
    private lateinit var selectedSection: Section
    private lateinit var appStateManager: AppStateManager

    /**
     * Tracks the tab that the web page last reported. It starts on monthly and decides which
     * subset of plans is reported to tracking.
     */
    private var showingAnnualTab = false
    /**
     * These two flags limit the viewed event to at most once per tab for each fragment instance.
     */
    private var alreadyTrackedMonthlySubsViewed = false
    private var alreadyTrackedAnnualSubsViewed = false

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Both values may be null when the screen is opened without an article, and later code
        // uses that to choose the subscribe-entry tracking calls.
        article = arguments?.getParcelable(EXTRA_ARTICLE)
        articleState = arguments?.getParcelable(EXTRA_ARTICLE_STATE)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_subscriptions, container, false)
    }

    @SuppressLint("JavascriptInterface", "SetJavaScriptEnabled", "AddJavascriptInterface")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<ImageView>(R.id.ivCloseSubscriptions).setOnClickListener {
            activity?.onBackPressed()
        }

        webview = view.findViewById(R.id.wvSubscriptions)
        progressView = view.findViewById(R.id.pbLoading)

        // JavaScript must be on for the page to call back into the app, and the page has to use
        // the exact name registered below.
        webview.settings.javaScriptEnabled = true
        webview.addJavascriptInterface(
            javascriptInterface,
            "AndroidJSInterface"
        )
        configureDarkMode(webview)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // This stays null when the host activity does not implement Bridge, and the overlay calls
        // are then skipped.
        bridge = activity as? Bridge

        // Scoping the ViewModel to the activity lets its load and status data be shared beyond
        // this fragment's own lifetime.
        subscriptionsViewModel =
            ViewModelProvider(requireActivity()).get(SubscriptionsViewModel::class.java)

        appStateManager = AppStateManager.getInstance()
        // selectedSection can emit many times. Each emission refreshes the field, but the page
        // observers are registered only once, which avoids duplicate loads and duplicate tracking.
        // It also guarantees selectedSection is set before any tracking reads it.
        var pageObserversAdded = false
        appStateManager.selectedSection.observe(viewLifecycleOwner) { section ->
            selectedSection = section
            if (pageObserversAdded) return@observe
            pageObserversAdded = true
            // The plans are stored before the page is built, so later JavaScript callbacks and
            // tracking see the same list the page shows. The first view is then tracked for the
            // monthly tab.
            subscriptionsViewModel.loadPageEvent.observe(viewLifecycleOwner) {
                progressView.visibility = View.GONE
                subPackages = it.packages
                loadPage(it)
                trackSubscriptionsViewed()
            }
            // Any status reporting an active subscription closes this screen.
            subscriptionsViewModel.subscriptionStatus.observe(viewLifecycleOwner) {
                if (it.isSubscribed) {
                    activity?.onBackPressed()
                }
            }
        }

        // The overlay stays visible for as long as the view exists and is hidden again in
        // onDestroyView.
        bridge?.setFragmentOverlayVisibility(true)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        bridge?.setFragmentOverlayVisibility(false)
    }

    private fun loadPage(it: SubscriptionsViewModel.LoadPageData) {
        val pageHtml =
            buildPage(it.packages, it.subHtmlTemplate, it.snippets, it.loggedIn)
        // The HTML is loaded as inline UTF-8 data with an empty base URL.
        webview.loadDataWithBaseURL("", pageHtml, "text/html", "UTF-8", null)
    }


    /**
     * Builds the page by replacing every {bodyClasses} with an empty string and every {content}
     * with the plans markup. For example, "<body class='{bodyClasses}'>{content}</body>" becomes
     * "<body class=''>" followed by the plans HTML and "</body>".
     */
    private fun buildPage(
        packages: ArrayList<SubscriptionPlan>,
        template: String,
        snippets: ArrayList<Snippet>,
        loggedIn: Boolean
    ): String {
        // Update the body classes
        var html = template.replace("{bodyClasses}", "")

        // Any Play Store error flag is always passed as false here, so the markup is built for the
        // normal case.
        val snippetBuilder = HtmlSnippetBuilder.getInstance(snippets)
        val subsHtml = snippetBuilder.getHtmlForSubscriptionPackages(
            packages,
            loggedIn,
            playStoreError = false,
            context = requireContext()
        )

        // Update the content
        html = html.replace("{content}", subsHtml)

        return html
    }

    /**
     * The getter builds a new interface object on each access. It is read once in onViewCreated
     * and receives the current article.
     */
    private val javascriptInterface: SubscriptionJavascriptInterface
        get() {
            return object : SubscriptionJavascriptInterface(article) {
                override fun registerTapped() {
                }

                @JavascriptInterface
                override fun loginTapped() {
                    // Methods called from JavaScript run on a WebView background thread, so UI
                    // work is posted to the main thread.
                    activity?.runOnUiThread {
                        // Track the fact the user tapped login from the subscription page so we can track it in Gigya
                        GigyaTracking.trackLoginStartFromSubscribe()
                        GigyaManager.getInstance().showLoginDialog(SUBSCRIBE_URL)
                        (activity as? Bridge)?.removeFragmentOverlay()
                    }
                }

                @JavascriptInterface
                override fun purchaseSubscription(subIndex: Int) {
                    // The index refers to the position in subPackages, which is the list the page
                    // was built from.
                    handlePurchaseSubscription(subIndex)
                }

                @JavascriptInterface
                override fun termsClicked() {
                    val intent = IntentBuilder.createTermsAndConditionsIntent(
                        this@SubscriptionsFragment.context,
                        appStateManager.appSectionsConfig.value
                    )
                    // When no terms intent can be built from the current config, the tap does
                    // nothing.
                    if (intent != null) {
                        startActivity(intent)
                    }
                }

                @JavascriptInterface
                override fun monthlyTabClicked() {
                    // The tab flag is updated before tracking, so only the first visit to each tab
                    // produces a viewed event.
                    super.monthlyTabClicked()
                    showingAnnualTab = false
                    trackSubscriptionsViewed()
                }

                @JavascriptInterface
                override fun annualTabClicked() {
                    super.annualTabClicked()
                    showingAnnualTab = true
                    trackSubscriptionsViewed()
                }
            }
        }

    /**
     * An index out of range, or a missing activity, ends the call silently. The activity is
     * captured once so it stays non-null inside the result callback.
     */
    private fun handlePurchaseSubscription(subIndex: Int) {

        activity?.runOnUiThread {
            val activityRes = activity ?: return@runOnUiThread
            val subscriptionPackage = subPackages.getOrNull(subIndex) ?: return@runOnUiThread

            trackSubscriptionSelected(subscriptionPackage)

            // The purchase result arrives through LiveData tied to the view lifecycle, so
            // callbacks stop once the view is destroyed.
            subscriptionsViewModel.initiatePurchase(
                subscriptionPackage,
                SUBSCRIBE_URL,
                "app",
                activityRes
            ).observe(viewLifecycleOwner, { result ->

                result?.let {

                    // A non-null result means success. Otherwise a non-empty error is shown as a
                    // toast, and an empty error shows nothing.
                    if (result.result != null) {

                        // The plus message is used only when the plan has a badge with premiumPlus
                        // set to true. A null badge, or false, gives the standard message.
                        val welcomeMsg =
                            subscriptionPackage
                                .flipPayProduct
                                .badge
                                ?.let {
                                    if (it.premiumPlus) {
                                        activityRes.getString(R.string.subscription_welcome_message_plus)
                                    } else {
                                        activityRes.getString(R.string.subscription_welcome_message)
                                    }
                                }
                                ?: activityRes.getString(R.string.subscription_welcome_message)

                        trackSubscriptionPurchased(subscriptionPackage, result.result)

                        val loggedIn = GigyaManager.getInstance().isLoggedIn

                        // Logged in users are shown the subscriber on-boarding dialog
                        if (loggedIn) {
                            showSubscriberOnBoarding(activityRes)

                        }
                        // Otherwise show the subscription confirmation page
                        else {
                            showSubscriptionSuccess(welcomeMsg, activityRes)
                        }
                    } else if (result.error.isNotEmpty()) {
                        Toast.makeText(context, result.error, Toast.LENGTH_SHORT).show()
                    }

                }
            })
        }
    }

    private fun showSubscriptionSuccess(
        subMessage: String,
        activityRes: FragmentActivity
    ) {
        // The success screen is added on top of main_container instead of replacing it. Its back
        // stack entry lets Back pop it using the reverse animations.
        val ft: FragmentTransaction = activityRes.supportFragmentManager.beginTransaction()

        // Set custom animations
        ft.setCustomAnimations(
            R.anim.slide_in_left,  // enter
            R.anim.slide_out_right,  // exit
            R.anim.slide_in_left,  // popEnter
            R.anim.slide_out_right // popExit
        )

        // Add the success screen with the welcome message
        ft.add(
            R.id.main_container,
            SubscriptionSuccessFragment.newInstance(SUBSCRIBE_URL, subMessage),
            SubscriptionSuccessFragment.TAG
        )

        ft.addToBackStack("subSuccess")
        ft.commit()
    }

    private fun showSubscriberOnBoarding(activityRes: FragmentActivity) {
        val dialog = SubscriberOnBoardingDialogFragment()
        dialog.show(activityRes.supportFragmentManager, "SubscriberOnBoardingFrag")
    }

    /**
     * Returns true only when both kinds of plan are present. For example, [monthly, yearly] gives
     * true, while [monthly, monthly] gives false.
     */
    private fun isShowingMonthlyAndAnnualSubs() =
        subPackages.any { 
            !it.isYearly
         } && subPackages.any { it.isYearly }

    /**
     * With [M1, Y1, M2], the annual tab gives [Y1] and the monthly tab gives [M1, M2]. When only
     * one kind of plan exists, the full list is returned whatever the tab.
     */
    private fun getPackagesCurrentlyShowing(): ArrayList<SubscriptionPlan> {
        return if (!isShowingMonthlyAndAnnualSubs()) {
            subPackages
        } else if (showingAnnualTab) {
            ArrayList(subPackages.filter { it.isYearly })
        } else {
            ArrayList(subPackages.filter { !it.isYearly })
        }
    }

    private fun trackSubscriptionsViewed() {
        // Only track each tab once
        if (showingAnnualTab && alreadyTrackedAnnualSubsViewed  || !showingAnnualTab && alreadyTrackedMonthlySubsViewed) {
            return
        }

        // The flag is set before tracking, so any later call for the same tab returns early.
        if (showingAnnualTab) {
            alreadyTrackedAnnualSubsViewed = true
        } else {
            alreadyTrackedMonthlySubsViewed = true
        }

        val subsBeingViewed = getPackagesCurrentlyShowing()

        // When an article is present, the view is attributed to it. Otherwise it is attributed to
        // the selected section.
        article?.let {
            (activity as TrackingActivity).trackSubscriptionsViewFromArticle(subsBeingViewed, it)
        } ?: run {
            (activity as TrackingActivity).trackSubscriptionsViewFromSubscribe(
                subsBeingViewed,
                selectedSection
            )
        }
    }

    private fun trackSubscriptionSelected(subscriptionPackage: SubscriptionPlan) {
        // The reported position is 1-based within the visible subset. For example, if the monthly
        // tab shows [M1, M2], tapping M2 gives index 1 and reports position 2.
        val index = getPackagesCurrentlyShowing().indexOf(subscriptionPackage)

        // A plan missing from the visible subset is not reported as selected.
        if (index == -1) {
            return
        }

        article?.let { // if there is an article, we came from the article
            (activity as TrackingActivity).trackSubscriptionSelectedForPurchaseFromArticle(
                subscriptionPackage,
                index + 1,
                it)
        } ?: run { // no article, so we came from subscribe
            (activity as TrackingActivity).trackSubscriptionSelectedForPurchaseFromSubscribe(
                subscriptionPackage,
                index + 1,
                selectedSection
            )
        }
    }

    private fun trackSubscriptionPurchased(
        subscriptionPackage: SubscriptionPlan,
        subscription: Subscription
    ) {
        // The Glitr purchase event is sent every time, even with a null article, before the
        // entry-specific event.
        GlitrAnalyticsManager.instance.trackSubscriptionPurchase(article, subscription)

        // Both branches pass a metered paywall string taken from the optional article state's
        // metered access response.
        article?.let { // if there is an article, we came from the article
            (activity as TrackingActivity).trackSubscriptionPurchasedFromArticle(
                subscriptionPackage,
                subscription,
                it,
                articleState?.meteredAccessResponse.meteredPaywallTransactionString(it))
        }
            ?: run { // no article, so we came from subscribe
                (activity as TrackingActivity).trackSubscriptionPurchasedFromSubscribe(
                    subscriptionPackage,
                    subscription,
                    selectedSection,
                    articleState?.meteredAccessResponse.meteredPaywallTransactionString(article))
            }
    }

    companion object {

        /**
         * A public tag that callers can use to find this fragment in a fragment manager.
         */
        const val FRAGMENT_TAG = "SubscriptionsFragment"

        private const val EXTRA_ARTICLE = "extra_article"
        private const val EXTRA_ARTICLE_STATE = "extra_article_state"
        private const val SUBSCRIBE_URL = "https://subscribe.newsapp.example/"

        /**
         * Creates a new instance of [SubscriptionsFragment].
         */
        @JvmOverloads
        @JvmStatic
        fun newInstance(
            article: Article? = null,
            articleState: ArticleState? = null
        ): SubscriptionsFragment =
            SubscriptionsFragment().apply {
                // Both keys are written even when their values are null, and onAttach then reads
                // them back as null.
                arguments = Bundle().apply {
                    putParcelable(EXTRA_ARTICLE, article)
                    putParcelable(EXTRA_ARTICLE_STATE, articleState)
                }
            }
    }
}
