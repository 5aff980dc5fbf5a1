/*
 * Wraps a WidgetWebView as an article native insert and sends link taps from it through the
 * bridge. URLs containing "homesubscriptions" open the home-delivery screen for this article and
 * section, and every other URL goes to the bridge's external-URL opener. Both the layout params
 * handed to the parent and those set on the web view itself are full width and wrap-content
 * height.
 */
package ie.brisavia.webview.nativeviews

import android.annotation.SuppressLint
import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout
import ie.brisavia.interfaze.Bridge
import ie.brisavia.model.Widget
import ie.brisavia.model.article.Article
import ie.brisavia.model.generalconfig.Section
import ie.brisavia.view.WidgetWebView
import ie.brisavia.webview.NativeInsertJavascriptInterface

class ArticleNativeHomeDeliverySubscribe @JvmOverloads constructor(
        val article: Article,
        val section: Section,
        val widget: Widget,
        nativeInsert: NativeInsertJavascriptInterface.NativeInsert,
        context: Context,
        bridge: Bridge,
        @SuppressLint("InflateParams")
        private val widgetWebView: WidgetWebView = WidgetWebView(context, widget)
) : ArticleNativeView(context, widgetWebView, nativeInsert, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
ViewGroup.LayoutParams.WRAP_CONTENT)) {

    init {
        widgetWebView.setUrlHandler { url ->
            if (url.contains("homesubscriptions"))
                bridge.openHomeDelivery(article, section)
            else
                bridge.openExternalUrl(url)
        }
        widgetWebView.setLayoutParams(FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT))
    }
}
