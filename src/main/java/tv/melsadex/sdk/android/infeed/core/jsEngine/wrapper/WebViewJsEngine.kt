/*
 * Runs JavaScript in an off-screen WebView and exposes bridge objects to it. Every WebView access
 * is posted to a main-looper Handler, and tasks run in the order they are posted. Because of that,
 * the init task that creates the WebView runs before any interface registration or script
 * evaluation posted after construction. Scripts run without a result callback, so results come
 * back only through the registered bridge objects.
 */
package tv.melsadex.sdk.android.infeed.core.jsEngine.wrapper

import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.webkit.WebSettings
import android.webkit.WebView

import tv.melsadex.logger.ConsoleLog
import tv.melsadex.sdk.android.engine.ui.view.viewUtils.CleanWebview
import tv.melsadex.sdk.android.engine.web.commander.webview.ChromeClient
import tv.melsadex.sdk.android.infeed.core.jsEngine.JSEngine
import tv.melsadex.sdk.android.infeed.core.jsEngine.JsCommand
import tv.melsadex.sdk.android.infeed.core.jsEngine.bridges.ApplicationInterface
import tv.melsadex.sdk.android.infeed.core.jsEngine.bridges.CoreOutput
import tv.melsadex.sdk.android.infeed.core.jsEngine.bridges.DeviceInterface
import tv.melsadex.sdk.android.infeed.core.jsEngine.bridges.LoggerInterface
import tv.melsadex.sdk.android.infeed.core.jsEngine.bridges.NetworkInterface
import tv.melsadex.sdk.android.infeed.core.jsEngine.bridges.PreferencesInterface
import tv.melsadex.sdk.android.infeed.core.jsEngine.bridges.SDKInterface
import tv.melsadex.sdk.android.infeed.core.jsEngine.bridges.UserInterface
import tv.melsadex.sdk.android.utils.DefaultWebViewClient
import tv.melsadex.sdk.android.utils.DeviceAndContext

internal class WebViewJsEngine(
    val context: Context,
    val debugMode: Boolean,
) : JSEngine {

    /**
     * Assigned only inside the posted init task; touching it outside the handler queue before that
     * task runs throws UninitializedPropertyAccessException.
     */
    private lateinit var engine: CleanWebview
    private val handler = Handler(Looper.getMainLooper())

    init {
        handler.post {
            engine = CleanWebview(context)
            engine.settings.javaScriptEnabled = true
            engine.settings.domStorageEnabled = true
            engine.settings.userAgentString = DeviceAndContext.getUserAgent(context)
            // Both the app cache and the HTTP cache are disabled, so every load goes to the
            // network.
            engine.settings.setAppCacheEnabled(false)
            engine.settings.cacheMode = WebSettings.LOAD_NO_CACHE
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                engine.settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            // On the first finished page the client replaces itself with a plain
            // DefaultWebViewClient, so this override runs only once.
            engine.webViewClient = object : DefaultWebViewClient() {
                override fun onPageFinished(view: WebView, url: String) {
                    engine.webViewClient = DefaultWebViewClient()
                }
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                // This setting is static, so debugMode turns content debugging on or off for every
                // WebView in the process.
                WebView.setWebContentsDebuggingEnabled(debugMode)

            engine.webChromeClient = ChromeClient(true)
        }
    }

    /**
     * Objects added with addJavascriptInterface become visible to page scripts only after the next
     * page load.
     */
    override fun addCoreOutput(name: String, coreOutput: CoreOutput) {
        handler.post {
            engine.addJavascriptInterface(coreOutput, name)
        }
    }

    override fun addApplicationInterface(name: String, application: ApplicationInterface) {
        handler.post {
            engine.addJavascriptInterface(application, name)
        }
    }

    override fun addDeviceInterface(name: String, device: DeviceInterface) {
        handler.post {
            engine.addJavascriptInterface(device, name)
        }
    }

    override fun addLoggerInterface(name: String, logger: LoggerInterface) {
        handler.post {
            engine.addJavascriptInterface(logger, name)
        }
    }

    override fun addNetworkInterface(name: String, network: NetworkInterface) {
        handler.post {
            engine.addJavascriptInterface(network, name)
        }
    }

    override fun addPreferencesInterface(name: String, preferences: PreferencesInterface) {
        handler.post {
            engine.addJavascriptInterface(preferences, name)
        }
    }

    override fun addSDKInterface(name: String, sdk: SDKInterface) {
        handler.post {
            engine.addJavascriptInterface(sdk, name)
        }
    }

    override fun addUserInterface(name: String, user: UserInterface) {
        handler.post {
            engine.addJavascriptInterface(user, name)
        }
    }

    override fun evaluateScript(script: String) {
        // Scripts containing either substring are posted but not logged.
        if(!script.contains("assetVisibilityChange") && !script.contains("visibilityChange")) {
            ConsoleLog.d("JSEngine", "---->$script")
        }
        handler.post {
            // A null callback means the script's return value is discarded.
            engine.evaluateJavascript(script, null)
        }
    }

    override fun execute(jsCommand: JsCommand) {
        // Commands go through the same logging and posting path as raw scripts.
        evaluateScript(jsCommand.toJavascript())
    }
}
