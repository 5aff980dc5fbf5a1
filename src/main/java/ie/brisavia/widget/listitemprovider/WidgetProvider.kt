/*
 * Shows a widget in a WebView inside a list row and routes the URLs that WebView reports. A single
 * WidgetWebView is made per provider with a callback into handleWebViewUrl, and init sizes it from
 * the widget's height. On each bind the WebView is moved into the holder's FrameLayout when
 * ArticleListUtils.shouldDisplayWidget allows it. URLs are ignored until widgetUrlHandler is set
 * from outside.
 */
package ie.brisavia.widget.listitemprovider

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import ie.brisavia.interfaze.Bridge
import ie.brisavia.model.Widget
import ie.brisavia.model.generalconfig.Section
import ie.brisavia.model.generalconfig.provider.WidgetProviderModel
import ie.brisavia.util.ArticleListUtils
import ie.brisavia.util.UrlUtilsKt
import ie.brisavia.view.WidgetWebView

open class WidgetProvider(val widget: Widget?, val widgetProviderModel: WidgetProviderModel, val section: Section,
                          context: Context) : ListItemProvider<WidgetProvider.WidgetViewHolder>() {
    var widgetUrlHandler: WidgetUrlHandler? = null
    /**
     * Created once per provider, so binding moves this same view between holders instead of
     * creating a new one.
     */
    protected val widgetWebView: WidgetWebView = WidgetWebView(context, widget, { url: String -> handleWebViewUrl(url) })

    /**
     * Runs after widgetWebView is initialised, which setLayoutParams depends on.
     */
    init {
        setLayoutParams(context)
    }

    /**
     * With alwaysOpenInBrowser every URL opens externally. Otherwise a URL carrying an article id
     * opens as a deep-link related article, then a valid section URL opens that section, and
     * anything else opens externally. Nothing happens if widget or widgetUrlHandler is null.
     */
    protected open fun handleWebViewUrl(url: String) {
        if (widget == null) {
            return
        }
        val handler = widgetUrlHandler
        if (handler != null) {
            if (widget.alwaysOpenInBrowser) {
                handler.openExternalUrl(url)
            } else {
                val articleId = UrlUtilsKt.extractArticleId(url)
                if (articleId.isNotBlank()) {
                    handler.openRelatedArticle(url, articleId, section.categoryHexColor,
                            Bridge.RelatedArticleType.DEEP_LINK, -1, section.categoryName)
                } else if (!handler.openSectionIfValidSectionUrl(url)) {
                    handler.openExternalUrl(url)
                }
            }
        }
    }

    private fun setLayoutParams(context: Context) {
        // Without a widget the WebView keeps the layout params it already has.
        widget ?: return

        val metrics = context.resources.displayMetrics
        val fl = metrics.densityDpi

        // Converts the widget height from dp to pixels using densityDpi / 160, so a height of 250
        // at 480 dpi becomes floor(250 * 3.0) = 750 px.
        val h = Math.floor((widget.height * (fl.toFloat() / 160)).toDouble()).toInt()
        widgetWebView.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h)
    }

    override fun updateViewHolder(viewHolder: WidgetViewHolder, position: Int) {
        viewHolder.bind(widgetWebView, ArticleListUtils.shouldDisplayWidget(widgetProviderModel, widget))
    }

    public override fun getViewType(): ViewType {
        return ViewType.VIEW_TYPE_WIDGET
    }

    override fun getViewHolderBuilder(): ViewHolderBuilder<WidgetViewHolder> {
        return ViewHolderBuilder<WidgetViewHolder> { inflater, parent -> WidgetViewHolder(FrameLayout(inflater.context)) }
    }

    class WidgetViewHolder(val parentView: FrameLayout) : RecyclerView.ViewHolder(parentView) {
        fun bind(webView: WebView, visible: Boolean) {
            // A View can have only one parent, so the WebView is detached from whichever holder
            // last showed it before it is added here.
            val parent = webView.parent
            (parent as? ViewGroup)?.removeAllViews()
            parentView.removeAllViews()
            if (visible) {
                parentView.addView(webView)
                parentView.visibility = View.VISIBLE
            } else {
                // A hidden holder keeps an empty FrameLayout.
                parentView.visibility = View.GONE
            }
        }

    }

    /**
     * Implemented outside this class and assigned to widgetUrlHandler, and a false result from
     * openSectionIfValidSectionUrl sends the URL to openExternalUrl.
     */
    interface WidgetUrlHandler {
        fun openSectionIfValidSectionUrl(url: String?): Boolean
        fun openRelatedArticle(url: String?, articleId: String, sectionColor: Int, type: Bridge.RelatedArticleType?, articleCacheTimestamp: Long, sectionName: String?)
        fun openExternalUrl(url: String?)
    }
}
