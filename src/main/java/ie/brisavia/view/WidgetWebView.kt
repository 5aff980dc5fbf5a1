package ie.brisavia.view

import android.annotation.SuppressLint
import android.content.Context
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import ie.brisavia.model.Widget
import ie.brisavia.webview.OptimizedWebView

/**
 * Shows a config widget: its url, or its html when it has no url. The widget itself never
 * navigates; a tapped link goes to the url handler, which decides where it opens. Without a
 * handler, taps do nothing.
 */
@SuppressLint("ViewConstructor")
class WidgetWebView @JvmOverloads constructor(
    context: Context,
    widget: Widget?,
    private var urlHandler: ((String) -> Unit)? = null
) : OptimizedWebView(context) {

    init {
        enableJavascript()
        webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                // Redirects of the widget's own page still load in place.
                if (request.isRedirect) {
                    return false
                }
                urlHandler?.invoke(request.url.toString())
                return true
            }
        }
        when {
            widget == null -> Unit
            widget.url.isNotBlank() -> loadUrl(widget.url)
            widget.html.isNotBlank() -> loadDataWithBaseURL(null, widget.html, "text/html", "UTF-8", null)
        }
    }

    fun setUrlHandler(urlHandler: (String) -> Unit) {
        this.urlHandler = urlHandler
    }
}
