/*
 * Shows a web page in an in-app browser, driven by the state flow of a view model. The Loading
 * state shows a progress bar. The LoadUrl state swaps the progress bar for the web view and loads
 * the URL. The AuthError state shows a dialog that can only be dismissed by finishing the
 * activity. A separate LiveData supplies consent JavaScript, which runs only once the script has
 * arrived and a page has finished loading, whichever happens second. Navigating to the root of the
 * checked host closes the screen.
 */
package ie.brisavia

import android.app.AlertDialog
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.webkit.WebView
import android.widget.ProgressBar
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.asLiveData
import androidx.webkit.WebViewClientCompat
import ie.independent.sundayworld.R
import ie.brisavia.abstractactivity.SecondLevelActivity
import ie.brisavia.fragment.HomeDeliveryViewModel
import ie.brisavia.model.article.Article
import ie.brisavia.repository.SubscriptionRepository
import ie.brisavia.webview.InternalWebBrowser

class HomeDeliveryActivity : SecondLevelActivity() {

    private lateinit var sectionServiceName:String
    private lateinit var viewModel:HomeDeliveryViewModel

    //Webview elements
    private lateinit var webView:InternalWebBrowser
    private lateinit var progressBar:ProgressBar

    /**
     * These two values are the two conditions checked in executeConsentJs, and either one may
     * become set first.
     */
    private var consentJs:String? = null
    private var webviewLoaded = false

    companion object {
        //Extra that allows for section to be passed to the view model
        const val EXTRA_SECTION_SERVICE_NAME = "home_delivery_extra_section"
        private const val TAG = "HomeDeliveryActivity"

        /**
         * Static value read in onCreate and handed to the view model factory, so it must be
         * assigned before the activity starts or null is passed.
         */
        @JvmField
        var article:Article? = null
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Falls back to "/" when the intent or the extra is missing.
        sectionServiceName = intent?.getStringExtra(EXTRA_SECTION_SERVICE_NAME) ?: "/"

        setContentView(R.layout.activity_home_delivery)
        setToolbarTitle(getString(R.string.label_home_delivery))

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        progressBar = findViewById(R.id.pbHomeDelivery)
        webView = findViewById(R.id.wbHomeDelivery)

        // The client is attached here, before the view model is observed, so it is in place before
        // any LoadUrl state loads a page.
        setupWebview()

        val vmFactory = HomeDeliveryViewModel.HomeDeliveryViewModelFactory(application, article, sectionServiceName)
        viewModel = ViewModelProvider(this, vmFactory).get(HomeDeliveryViewModel::class.java)
        // Converting the flow to LiveData ties delivery to this activity's lifecycle, so state
        // changes only reach the handlers while it is active.
        val currentState = viewModel.currentState.asLiveData()
        currentState.observe(this){ state ->
            when (state) {
                is HomeDeliveryViewModel.HomeDeliveryState.Loading -> handleLoadingState()
                is HomeDeliveryViewModel.HomeDeliveryState.LoadUrl -> handleLoadUrlState(state)
                is HomeDeliveryViewModel.HomeDeliveryState.AuthError -> handleAuthErrorState()
            }
        }

        // Null emissions are ignored, so a script that was received earlier is kept.
        viewModel.getWebviewConsentJavascript().observe(this){
            if(it != null) {
                consentJs = it
                executeConsentJs()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Asks the shared repository for the home delivery subscription again when the screen
        // closes, passing true for both arguments.
        SubscriptionRepository.getInstance().getHomeDeliverySubscription(true, true)
    }

    private fun handleAuthErrorState(){
        Log.i(TAG, "handleAuthErrorState: ")
        val authErrorDialog = AlertDialog.Builder(this)
            .setMessage("An unknown error occured, please try again.")
            .setPositiveButton("OK") { _, _ -> finish()}
            .create()

        // Back and outside taps cannot dismiss the dialog, so OK, which finishes the activity, is
        // the only exit.
        authErrorDialog.setCancelable(false)
        authErrorDialog.setCanceledOnTouchOutside(false)
        authErrorDialog.show()
    }

    private fun handleLoadUrlState(state:HomeDeliveryViewModel.HomeDeliveryState.LoadUrl){
        Log.i(TAG, "handleLoadUrlState: ")
        progressBar.visibility = View.INVISIBLE
        webView.visibility = View.VISIBLE
        webView.loadUrl(state.url)
    }

    private fun handleLoadingState(){
        Log.i(TAG, "handleLoadingState: ")
        progressBar.visibility = View.VISIBLE
        webView.visibility = View.INVISIBLE
    }

    private fun setupWebview(){
        webView.enableJavascript()

        webView.webViewClient = object: WebViewClientCompat(){
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // This is set on every finished page, so the consent script runs again after each
                // later page as long as it has been received.
                webviewLoaded = true
                executeConsentJs()
            }

            // For example, an http(s) URL whose host contains the checked domain and whose path is
            // "/" or empty finishes the activity and returns true, while the same host with the
            // path "/news" falls through to the default handling.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                if(!url.isNullOrBlank()) {
                    val uri = Uri.parse(url)

                    //Check if the url belongs to sunday world
                    if (uri.host?.contains("sundayworld.com") == true &&
                        uri.scheme?.startsWith("http") == true) {

                        //Finish activity if trying to load index page
                        if (uri.path == null || uri.path?.isEmpty() == true || uri.path == "/"){
                            finish()
                            return true
                        }
                    }
                }
                // Blank URLs, other hosts and non-root paths get the default handling.
                return super.shouldOverrideUrlLoading(view, url)
            }
        }
    }

    private fun executeConsentJs(){
        if(consentJs != null && webviewLoaded){
            @Suppress("DEPRECATION")
            webView.evaluateJavascript(consentJs!!, null)
        }
    }
}
