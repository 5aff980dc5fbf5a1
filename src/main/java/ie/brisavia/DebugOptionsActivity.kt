/*
 * Holds debug options, but onCreate closes the activity straight after the base call without
 * setting a content view. Each helper takes the view binding. Most bind a checkbox to a boolean in
 * Prefs, first reading the stored value and then writing it back on every change. Others attach
 * buttons that show push device info or open the puzzle test screen. The companion functions need
 * only the binding and write the same info to the log and to a text view.
 */
package ie.brisavia

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.webkit.WebViewFeature

import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.databinding.ActivityDebugOptionsBinding
import com.urbanairship.UAirship

import ie.brisavia.notifications.xtremepush.XtremePush
import ie.brisavia.util.Prefs
import ie.brisavia.util.Utils

class DebugOptionsActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

       finish()
    }

    /**
     * The toggle only stores the flag; the toast tells the user the change takes effect after a
     * restart.
     */
    private fun setupConfigCachingToggle(binding: ActivityDebugOptionsBinding) {
        binding.cbConfigCachingToggle.isChecked = Prefs.configCachingEnabled(this)
        binding.cbConfigCachingToggle.setOnCheckedChangeListener { buttonView, isChecked ->
            Prefs.setConfigCachingEnabled(this, isChecked)
            Toast.makeText(this, "Warning: Requires app restart to take effect", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * The proxy override is offered only when the installed WebView supports PROXY_OVERRIDE.
     * Otherwise both the checkbox and its info button are disabled, so the stored flag cannot be
     * changed here.
     */
    private fun setupWebViewProxyOverride(binding: ActivityDebugOptionsBinding) {
        if (WebViewFeature.isFeatureSupported(WebViewFeature.PROXY_OVERRIDE)) {
            binding.cbWebViewAvoidProxy.isChecked = Prefs.webviewProxyOverrideEnabled(this)
            binding.cbWebViewAvoidProxy.setOnCheckedChangeListener { buttonView, isChecked ->
                Prefs.setWebviewProxyOverrideEnabled(this, isChecked)
                // Reads the flag back from Prefs instead of using isChecked, so the applied
                // override matches what was just stored.
                Utils.setWebViewProxyOverride(
                    Prefs.webviewProxyOverrideEnabled(applicationContext),
                    applicationContext
                )
            }
            binding.ibProxyWebViewDescription.setOnClickListener {
                AlertDialog.Builder(it.context)
                    .setMessage("Enabling this will stop any network requests from WebViews (mainly Articles) going to the proxy. \n\nThis was added primarily because WebView network requests were failing when using Auto-Proxy settings, requests weren't even making it to the proxy and chrome console shows error \"ERR_NO_SUPPORTED_PROXIES\".")
                    .setPositiveButton("OK", null).create().show()
            }
        } else {
            binding.cbWebViewAvoidProxy.isEnabled = false
            binding.ibProxyWebViewDescription.isEnabled = false
        }
    }

    /**
     * Two independent flags, row numbers for sections and paragraph numbers for articles; each
     * checkbox writes only its own flag.
     */
    private fun setupDebugRowNumbersToggles(binding: ActivityDebugOptionsBinding) {
        binding.cbDebugRowNumbersToggle.isChecked = Prefs.debugSectionRowNumbersEnabled(this)
        binding.cbDebugRowNumbersToggle.setOnCheckedChangeListener { buttonView, isChecked ->
            Prefs.setDebugSectionRowNumbersEnabled(this, isChecked)
        }
        binding.cbDebugRowNumbersArticleToggle.isChecked = Prefs.debugArticleParagraphNumbersEnabled(this)
        binding.cbDebugRowNumbersArticleToggle.setOnCheckedChangeListener { buttonView, isChecked ->
            Prefs.setDebugArticleParagraphNumbersEnabled(this, isChecked)
        }
    }

    /**
     * Prints once during setup so the text view is filled before the first tap; the button
     * re-reads the info on demand.
     */
    private fun setupXtremePushInfo(binding: ActivityDebugOptionsBinding) {
        printXtremePushDeviceInfo(binding)

        binding.btnGetXtremePushDevInfo.setOnClickListener {
            printXtremePushDeviceInfo(binding)
        }
    }

    /**
     * Same read-then-write pattern as the other toggles, here for the Melsadex validation flag.
     */
    private fun setupMelsadexValidationMode(binding: ActivityDebugOptionsBinding) {
        binding.cbMelsadexValidationModeEnabled.isChecked = Prefs.melsadexValidationEnabled(this)
        binding.cbMelsadexValidationModeEnabled.setOnCheckedChangeListener { buttonView, isChecked ->
            Prefs.setMelsadexValidationEnabled(this, isChecked)
        }
    }

    private fun setupAirshipPushInfo(binding: ActivityDebugOptionsBinding) {
        printAirshipPushDeviceInfo(binding)

        binding.btnGetAirshipPushDevInfo.setOnClickListener {
            printAirshipPushDeviceInfo(binding)
        }
    }

    private fun setupPuzzles(binding: ActivityDebugOptionsBinding) {
        binding.btnOpenPuzzles.setOnClickListener {
            startActivity(Intent(this, PuzzleTestActivity::class.java))
        }
    }

    companion object {
        private const val TAG = "DebugOptionsActivity"

        /**
         * Reads deviceInfo from the XtremePush instance obtained without a context;
         * BaseApplication.onCreate obtains it with one first.
         */
        private fun printXtremePushDeviceInfo(binding: ActivityDebugOptionsBinding) {
            val devInfo = XtremePush.getInstance().deviceInfo
            Log.d(TAG, "XTremePush deviceInfo $devInfo")
            binding.tvXtremePushDevInfo.text = "XtremePush Dev Info: $devInfo"
        }

        /**
         * Reads the channel ID from the shared UAirship instance on each call, so the button shows
         * the current value rather than one captured at setup.
         */
        private fun printAirshipPushDeviceInfo(binding: ActivityDebugOptionsBinding) {
            val info =
                "Airship Channel ID: ${UAirship.shared().channel.id}"
            Log.d(TAG, info)
            binding.tvAirshipPushDevInfo.text = info
        }
    }

}
