/*
 * Billing test screen: its helpers wire the buttons of the test layout to Play Billing and FlipPay
 * queries and report every outcome in the log and a toast. The activity is its own CoroutineScope
 * through MainScope, so the suspend queries started by the click listeners run on the main thread,
 * and onDestroy cancels that scope. onCreate finishes the activity right after calling super.
 */
package ie.brisavia

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.databinding.ActivityBillingTestBinding

import ie.brisavia.billing.play.PlayBilling
import ie.brisavia.repository.SubscriptionRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class BillingTestActivity : AppCompatActivity(), CoroutineScope by MainScope() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

       finish()
    }

    override fun onDestroy() {
        // Cancelled before super, so queries still running stop and do not report to a destroyed
        // activity.
        cancel()
        super.onDestroy()
    }

    /**
     * Play Billing checks against the test products. Each tap runs one query and reports the
     * outcome in the log and a toast.
     */
    private fun setupPlayBillingTests(binding: ActivityBillingTestBinding) {
        val playBilling = PlayBilling.getInstance(this)
        binding.btnGetProductList.setOnClickListener {
            // Reports the result when it is non-null, otherwise the error; when both are null the
            // report reads "null".
            launch { report("Products", playBilling.getSkuList().let { it.result ?: it.error }) }
        }
        binding.btnGetPurchasedSubs.setOnClickListener {
            launch { report("Purchased", playBilling.getPurchasedSubscriptions().let { it.result ?: it.error }) }
        }
        binding.btnNewSubscription.setOnClickListener {
            launch {
                // Only the first product is bought; an empty list or a failed query gives "no test
                // product".
                val sku = playBilling.getSkuList().result?.firstOrNull()
                if (sku == null) {
                    report("New subscription", "no test product")
                } else {
                    // Inside launch, this is the coroutine scope, so the activity needed by the
                    // purchase flow is named with its label.
                    report("New subscription", playBilling.initiatePurchaseFlow(sku, this@BillingTestActivity).let { it.result ?: it.error })
                }
            }
        }
        binding.btnManagePurchasedSubs.setOnClickListener {
            // Opens the store's subscription management page in whatever app handles the link.
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(PLAY_SUBSCRIPTIONS_URL)))
        }
    }

    /**
     * FlipPay checks through the repository, so they see what the app sees.
     */
    private fun setupFlipPayTests(binding: ActivityBillingTestBinding) {
        val repository = SubscriptionRepository.getInstance()
        binding.btnIsSubscribed.setOnClickListener {
            report("Subscribed", repository.isSubscribed)
        }
        binding.btnGetSubscriptions.setOnClickListener {
            // When getPackages() holds no value yet, or its value has no result, the report shows
            // "null".
            report("Packages", repository.getPackages().value?.result)
        }
        binding.btnAnonUserAccess.setOnClickListener {
            // Runs in the activity scope because the metered access query suspends; the article id
            // is a fixed test id.
            launch { report("Metered access", repository.getMeteredAccessToArticle(TEST_ARTICLE_ID)) }
        }
    }

    private fun report(label: String, result: Any?) {
        Log.d(TAG, "$label: $result")
        // The toast repeats the logged text, so each outcome can be read on screen without logcat.
        Toast.makeText(this, "$label: $result", Toast.LENGTH_LONG).show()
    }

    companion object {
        private const val TAG = "BillingTestActivity"
        private const val TEST_ARTICLE_ID = "test-article"
        private const val PLAY_SUBSCRIPTIONS_URL = "https://play.google.com/store/account/subscriptions"
    }
}
