/*
 * Opens an account management page, taken from an intent extra, in an in-app browser. onCreate
 * launches loadMemberCentre on the main-thread coroutine scope. loadMemberCentre waits for user
 * info, adds query parameters to the link, connects the close callback and loads the page. The
 * progress callbacks show and hide the progress bar. The back button and the browser's close
 * callback both go through close.
 */
package ie.brisavia

import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.Toast
import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.databinding.ActivityMyAccountBinding
import ie.independent.sundayworld.R
import ie.brisavia.abstractactivity.SecondLevelActivity
import ie.brisavia.registration.GigyaManager
import ie.brisavia.repository.SubscriptionRepository
import ie.brisavia.webview.InternalWebBrowser
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * The activity acts as its own main-dispatcher coroutine scope, which onDestroy cancels.
 */
class MyAccountActivity : SecondLevelActivity(), CoroutineScope by MainScope(),
    InternalWebBrowser.ProgressChangedCallback,
    InternalWebBrowser.ToggleFullscreenCallback
{

    override fun getTag(): String {
        return MyAccountActivity::class.java.simpleName
    }

    private lateinit var binding: ActivityMyAccountBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMyAccountBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setToolbarTitle(getString(R.string.label_my_account))

        setupActionBarBackButton()

        launch {
            loadMemberCentre()
        }
    }

    override fun onDestroy() {
        // Cancels coroutines launched in onCreate, including a loadMemberCentre that has not
        // finished yet.
        cancel()
        super.onDestroy()
        // Asks GigyaManager to fetch updated account info when the screen closes.
        GigyaManager.getInstance().shouldFetchUpdatedAccountInfo()
    }

    override fun onPageLoaded() {
        binding.pbBrowser.visibility = View.GONE
    }

    override fun onPageLoading() {
        binding.pbBrowser.visibility = View.VISIBLE
    }

    // Back skips the default handling and goes through close, so loading stops before the activity
    // finishes.
    override fun onBackPressed() {
        close()
    }

    fun close() {
        binding.internalBrowser.stopLoading()
        finish()
    }

    override fun onFullScreenToggled(isFullscreen: Boolean) {
    }

    private fun setupActionBarBackButton() {
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    companion object {
        const val EXTRA_ACCOUNT_URL = "extra_account_url"
    }

    private suspend fun loadMemberCentre() {
        val userInfo = GigyaManager.getInstance().getUserInfo()
        // A missing intent or extra becomes an empty string, which the check below rejects.
        val manageAccountLink = intent?.extras?.getString(EXTRA_ACCOUNT_URL) ?: ""


        // An empty link shows a toast and finishes, returning before any URL is built.
        if(manageAccountLink.isEmpty()) {
            Toast.makeText(this, "Error loading member centre", Toast.LENGTH_SHORT).show()
            finish()
            return
        }

        val uri = Uri.parse(manageAccountLink).buildUpon()
            .appendQueryParameter("appview", "true")
            .appendQueryParameter("isSubscribed", SubscriptionRepository.getInstance().isSubscribed.toString())

        // The signed user parameters are only added when user info is available, with the
        // timestamp turned into text.
        userInfo?.let {
            uri.appendQueryParameter("UID", it.uid)
                .appendQueryParameter("UIDSignature", it.uidSignature)
                .appendQueryParameter("signatureTimestamp", it.signatureTimestamp.toString())
        }
        val url = uri.toString()

        // The callback is set before setup and loading, so a close request from the page is routed
        // to close.
        binding.internalBrowser.closeWebViewCallback = object : InternalWebBrowser.CloseWebViewCallback {
            override fun onCloseWebView() {
                close()
            }
        }
        binding.internalBrowser.setup(null, this, this, Handler(Looper.getMainLooper()))
        binding.internalBrowser.loadUrl(url)
    }
}
