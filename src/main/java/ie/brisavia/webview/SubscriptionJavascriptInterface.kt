/*
 * Declares the callbacks that a subscription web page calls through a JavaScript bridge. Purchase,
 * registration, login and terms handling are left to subclasses, while the monthly and annual tab
 * handlers log an analytics event.
 */
package ie.brisavia.webview

import android.webkit.JavascriptInterface

import androidx.annotation.CallSuper

import ie.brisavia.model.article.Article
import ie.brisavia.tracking.GoogleTagManagerClient
import ie.brisavia.tracking.GoogleTagManagerTrackingParamBuilder

abstract class SubscriptionJavascriptInterface(val article: Article?) {

    companion object {
        val JS_SHOW_REGISTRATION = "AndroidJSInterface.registerTapped();"
        val JS_SHOW_LOGIN = "AndroidJSInterface.loginTapped();"
    }

    @JavascriptInterface
    abstract fun purchaseSubscription(subIndex: Int)

    @JavascriptInterface
    abstract fun registerTapped()

    @JavascriptInterface
    abstract fun loginTapped()

    @JavascriptInterface
    abstract fun termsClicked()

    /**
     * CallSuper makes overriding subclasses keep this event. The article id is added to the
     * parameters only when both the article and its id are non-null.
     */
    @CallSuper
    @JavascriptInterface
    open fun monthlyTabClicked() {
        GoogleTagManagerTrackingParamBuilder().apply {
            article?.id?.also { articleId(it) }
                }.let {
                    GoogleTagManagerClient.getInstance().logEvent("start_monthly_shopfront_subscribe", it)
                }
    }

    @CallSuper
    @JavascriptInterface
    open fun annualTabClicked() {
        GoogleTagManagerTrackingParamBuilder().apply {
            article?.id?.also { articleId(it) }
                }.let {
                    GoogleTagManagerClient.getInstance().logEvent("start_annual_shopfront_subscribe", it)
                }
    }
}
