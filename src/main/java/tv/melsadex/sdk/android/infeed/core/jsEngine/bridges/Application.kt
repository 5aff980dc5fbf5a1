/*
 * Gives the JavaScript engine, through @JavascriptInterface methods, and native code, through
 * ApplicationInterface, the host app's identity values, each read on demand from the application
 * context.
 */
package tv.melsadex.sdk.android.infeed.core.jsEngine.bridges

import android.content.Context
import android.webkit.JavascriptInterface

import tv.melsadex.sdk.android.utils.DeviceAndContext

class Application(context: Context): ApplicationInterface {

    /**
     * Keeps the application context, not the one passed in, so no Activity is retained.
     */
    private val appContext = context.applicationContext

    @JavascriptInterface
    fun build(): String = DeviceAndContext.getAppBuild(appContext)

    @JavascriptInterface
    override fun bundleId(): String = DeviceAndContext.getAppId(appContext)

    @JavascriptInterface
    override fun name(): String = DeviceAndContext.getAppName(appContext)

    @JavascriptInterface
    override fun version(): String = DeviceAndContext.getAppVersion(appContext)

    @JavascriptInterface
    fun canOpenUrl(url: String) = true
}
