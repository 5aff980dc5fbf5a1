/*
 * Receives calls from article page scripts and turns them into native actions. Subscription and
 * account taps go to the SubscriptionEventsHandler, account screens go to the Bridge, and
 * related-article taps are debounced before the Bridge opens them. Methods exposed with
 * @JavascriptInterface run on the WebView's background bridge thread, not the UI thread, so
 * logoutAndShowLogin posts its work to the main looper. Subclasses supply showSubscriptionOverlay.
 */
package ie.brisavia.webview;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import ie.brisavia.UtilsKt;
import ie.brisavia.interfaze.Bridge;
import ie.brisavia.model.article.Article;
import ie.brisavia.registration.GigyaManager;
import ie.brisavia.tracking.GoogleTagManagerClient;
import ie.brisavia.util.ColorUtils;

public abstract class ArticleJavascriptImplementation extends SubscriptionJavascriptInterface implements ArticleJavascriptInterface {
    /**
     * Minimum gap between two related-article clicks for the second one to be acted on.
     */
    private static final long MIN_DELAY_MS = 2000;

    private Bridge bridge;

    private Article article;

    /**
     * Starts at 0, so the first click always passes the check.
     */
    private long relatedArticleLastClickTime;

    private String sectionName;

    private SubscriptionEventsHandler mSubscriptionEventsHandler;

    public ArticleJavascriptImplementation(Bridge bridge, String sectionName, Article article, SubscriptionEventsHandler subscriptionEventsHandler) {
        super(article);
        this.bridge = bridge;
        this.sectionName = sectionName;
        this.article = article;
        this.mSubscriptionEventsHandler = subscriptionEventsHandler;
    }

    @Override
    @JavascriptInterface
    public abstract void showSubscriptionOverlay();

    @Override
    @JavascriptInterface
    public void openBottomRelatedArticle(String url, String sectionName) {
        openRelatedArticle(url, sectionName, Bridge.RelatedArticleType.BOTTOM);
    }

    @Override
    @JavascriptInterface
    public void openInlineRelatedArticle(String url, String sectionName) {
        openRelatedArticle(url, sectionName, Bridge.RelatedArticleType.INLINE);
    }

    @Override
    @JavascriptInterface
    public void registerTapped() {
        mSubscriptionEventsHandler.onOpenGigyaRegister();
    }

    @Override
    @JavascriptInterface
    public void loginTapped() {
        mSubscriptionEventsHandler.onOpenGigyaLogin();
    }

    @Override
    @JavascriptInterface
    public void purchaseSubscription(int subscriptionIndex) {
        mSubscriptionEventsHandler.onPurchaseSubscription(subscriptionIndex);
    }

    @Override
    @JavascriptInterface
    public void termsClicked() {
        mSubscriptionEventsHandler.onTermsClicked();
    }

    @Override
    @JavascriptInterface
    public void logoutAndShowLogin() {
        // Logout, the login dialog and the tracking call run together on the main thread, in that
        // order.
        Handler uiHandler = new Handler(Looper.getMainLooper());
        uiHandler.post(() -> {
            GigyaManager.getInstance().logout();
            GigyaManager.getInstance().showLoginDialog("");
            GoogleTagManagerClient.getInstance().trackRegistrationStartFromMeteredPaywall(article);
        });
    }

    @Override
    @JavascriptInterface
    public void showFPD() {
        bridge.openMyAccountFpd();
    }

    /**
     * The first argument is whatever the page passed as url. The colour comes from the sectionName
     * argument, not from the field.
     */
    private void openRelatedArticle(String relatedArticleId, String sectionName, Bridge.RelatedArticleType linkType) {
        long now = System.currentTimeMillis();
        long elapsedTimeFromLastClick = now - relatedArticleLastClickTime;
        // The timestamp is updated even for ignored clicks. Example: clicks at 0 ms and 1500 ms,
        // then another at 2500 ms; the second is dropped (1500 ms < 2000 ms), and so is the third,
        // since it is only 1000 ms after the second.
        relatedArticleLastClickTime = now;
        if (elapsedTimeFromLastClick >= MIN_DELAY_MS) {
            // The flag is derived from the current article's URL, not from the related one.
            boolean isFromNewFeed = UtilsKt.isUrlFromNewFeed(article.getUrl());

            bridge.openRelatedArticle(
                    relatedArticleId,
                    ColorUtils.getColor(sectionName),
                    linkType,
                    isFromNewFeed
            );
        }
    }
}
