/*
 * Shows a home-delivery subscription promo in the widget WebView and routes its link taps to a
 * click handler. The view is bound with a flag that is true while no subscription is set, and
 * updateHomeDeliverySubscription stores a new subscription and asks the list to rebind.
 */
package ie.brisavia.widget.listitemprovider

import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout
import ie.brisavia.billing.sdk.model.HomeDeliverySubscription
import ie.brisavia.model.Widget
import ie.brisavia.model.generalconfig.Section
import ie.brisavia.model.generalconfig.provider.WidgetProviderModel

class HomeDeliverySubscribeProvider(
        subscription: HomeDeliverySubscription?,
        widget: Widget?,
        section: Section,
        context: Context
) : WidgetProvider(widget, WidgetProviderModel(), section, context) {

    interface HomeDeliveryClickHandler {
        fun openHomeDelivery()
        fun openUrl(url: String)
    }

    var homeDeliveryClickHandler: HomeDeliveryClickHandler? = null
    var homeDeliverySubscription: HomeDeliverySubscription? = null

    init {
        homeDeliverySubscription = subscription
    }

    /**
     * The view is bound first, then the WebView gets new layout params with full width and content
     * height.
     */
    override fun updateViewHolder(viewHolder: WidgetViewHolder, position: Int) {
        viewHolder.bind(
                widgetWebView,
                null == homeDeliverySubscription
        )
        widgetWebView.layoutParams =
                FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    public override fun getViewType(): ViewType = ViewType.VIEW_TYPE_HOME_DELIVERY_SUBSCRIBE

    override fun handleWebViewUrl(url: String) {
        // Any URL containing homesubscriptions opens home delivery, and every other URL goes to
        // openUrl; with no handler set, taps do nothing.
        if (url.contains("homesubscriptions")) {
            if (null != homeDeliveryClickHandler) {
                homeDeliveryClickHandler!!.openHomeDelivery()
            }
        } else {
            if (null != homeDeliveryClickHandler) {
                homeDeliveryClickHandler!!.openUrl(url)
            }
        }
    }

    fun updateHomeDeliverySubscription(subscription: HomeDeliverySubscription?) {
        homeDeliverySubscription = subscription
        callUpdateListener()
    }
}
