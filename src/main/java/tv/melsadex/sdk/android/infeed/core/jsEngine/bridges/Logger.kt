/*
 * Sends JavaScript log messages to logcat under one fixed tag, with one method per severity; only
 * verbose overrides LoggerInterface.
 */
package tv.melsadex.sdk.android.infeed.core.jsEngine.bridges

import android.util.Log
import android.webkit.JavascriptInterface

class Logger: LoggerInterface {

    @JavascriptInterface
    override fun verbose(value: String) {
        Log.v("LoggerBridge", value)
    }

    @JavascriptInterface
    fun debug(value: String) {
        Log.d("LoggerBridge", value)
    }

    @JavascriptInterface
    fun warning(value: String) {
        Log.w("LoggerBridge", value)
    }

    @JavascriptInterface
    fun error(value: String) {
        Log.e("LoggerBridge", value)
    }

    @JavascriptInterface
    fun fatal(value: String) {
        Log.wtf("LoggerBridge", value)
    }

    companion object
}
