package ie.brisavia.webview;

/**
 * Receives the subscription actions tapped in an article page's paywall. Calls come from page
 * script, so they may arrive off the main thread.
 */
public interface SubscriptionEventsHandler {

    void onOpenGigyaRegister();

    void onOpenGigyaLogin();

    /**
     * @param planIndex index of the plan in the list of subscription packages shown on the page
     */
    void onPurchaseSubscription(int planIndex);

    void onTermsClicked();
}
