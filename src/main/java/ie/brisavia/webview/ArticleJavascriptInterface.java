/*
 * Methods a page script can call on the native object, plus ready-made script snippets that call
 * some of them.
 */
package ie.brisavia.webview;

import android.webkit.JavascriptInterface;

public interface ArticleJavascriptInterface {
	
    /**
     * Page scripts see the native object under this name; every snippet below is prefixed with it.
     */
    String NAME = "AndroidJSInterface";

    // name should match with interface's method
    String JS_SHOW_SUB_OVERLAY = NAME + ".showSubscriptionOverlay();";
    /**
     * For example, this evaluates to "AndroidJSInterface.showFPD();".
     */
    String JS_SHOW_FPD = NAME + ".showFPD();";
    String JS_LOGOUT_AND_SHOW_LOGIN = NAME + ".logoutAndShowLogin();";

    @JavascriptInterface
    void videoAnalyticsEvent(String dimension);

    @JavascriptInterface
    void videoGoogleAnalyticsEvent(String adTag);

    @JavascriptInterface
	void showSubscriptionOverlay();

    @JavascriptInterface
    void openReadMoreArticle(String url, String sectionName);

    @JavascriptInterface
    void openBottomRelatedArticle(String url, String sectionName);

    @JavascriptInterface
    void openInlineRelatedArticle(String url, String sectionName);

    @JavascriptInterface
    void showFPD();

    @JavascriptInterface
    void logoutAndShowLogin();

    @JavascriptInterface
    void requestSessionCookie();

    @JavascriptInterface
    void showNativeConsentPopup();
    
}
