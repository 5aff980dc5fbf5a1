package ie.brisavia.webview

import android.webkit.WebView
import androidx.webkit.WebSettingsCompat
import androidx.webkit.WebViewFeature
import ie.brisavia.util.isInDarkMode

/**
 * Follows the app's night mode in the web view. Pages are darkened only through their own dark
 * theme (prefers-color-scheme), never by the WebView inverting colours. WebView builds without
 * these features are left as they are.
 */
fun configureDarkMode(webView: WebView) {
    if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
        val forceDark = if (webView.context.isInDarkMode()) WebSettingsCompat.FORCE_DARK_ON else WebSettingsCompat.FORCE_DARK_OFF
        WebSettingsCompat.setForceDark(webView.settings, forceDark)
    }
    if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK_STRATEGY)) {
        WebSettingsCompat.setForceDarkStrategy(webView.settings, WebSettingsCompat.DARK_STRATEGY_WEB_THEME_DARKENING_ONLY)
    }
}
