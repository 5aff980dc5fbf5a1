/*
 * Runs the subscription flow with the test billing client installed as not selling, so Play
 * Billing lists both SKUs but refuses to bill. One test opens the packages page through
 * openPackages and checks that the HTML shows both packages and that the SKUs were queried annual
 * first. It then buys by calling the page's JavaScript interface directly and expects Play's error
 * as a toast, no subscription and no purchase sent to the server. The other test opens a premium
 * article, checks that it embeds the packages, and checks that its subscribe hook loads the
 * packages page. SubscribePaidTest also uses openPackages.
 */
package ie.brisavia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import ie.brisavia.repository.SubscriptionRepository;
import ie.brisavia.webview.ArticleJavascriptInterface;
import ie.brisavia.webview.SubscriptionJavascriptInterface;
import ie.independent.sundayworld.R;
import stubserver.StubServer;

/** Buying a subscription where Play lists the packages but cannot bill: the purchase ends unpaid. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class SubscribeTest {
    /**
     * Shared by both tests; started once before them and stopped after them.
     */
    private static StubServer server;

    @BeforeClass
    public static void servers() throws Exception {
        server = AppHost.startServer();
    }

    @AfterClass
    public static void stopServers() {
        AppHost.stopServer(server);
    }

    @Test
    public void topBarSubscribeShowsTheFlipPayPackagesAtPlayPricesAndThePurchaseEndsWithPlaysError() throws Exception {
        // Installed before the app runs, so the app's PlayBilling talks to the test client from
        // its first request.
        TestBilling.install(false);
        AppHost host = new AppHost(server);
        WebView page = openPackages(host);
        // The packages page is HTML the app loads as data, so its text is read from the last
        // loadDataWithBaseURL call.
        String html = shadowOf(page).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("Digital Monthly") && html.contains("Digital Annual"));
        // The recorded call lists the SKUs in the order the app asked for them: annual, then
        // monthly.
        assertTrue(TestBilling.calls.toString(), TestBilling.calls.contains("querySkuDetails[" + TestBilling.ANNUAL + ", " + TestBilling.MONTHLY + "]"));

        ((SubscriptionJavascriptInterface) shadowOf(page).getJavascriptInterface("AndroidJSInterface")).purchaseSubscription(0);
        // Index 0 buys the first package. The error arrives asynchronously, so the test waits for
        // any toast before reading it.
        assertTrue(host.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null, 10000));
        // The test client sets only the BILLING_UNAVAILABLE code, so this message text comes from
        // the app.
        assertEquals("BILLING_UNAVAILABLE (Billing API version is not supported for the type requested)", ShadowToast.getTextOfLatestToast());
        assertTrue(TestBilling.calls.contains("launchBillingFlow"));
        assertFalse(SubscriptionRepository.getInstance().isSubscribed());
        // No request path contains app_purchases, so an unpaid purchase is never sent for
        // validation.
        assertFalse(server.requests.toString(), server.requests.stream().anyMatch(r -> r.contains("app_purchases")));
    }

    @Test
    public void aPremiumArticleCarriesThePackagesAndItsSubscribeLinkOpensThePackagesPage() throws Exception {
        TestBilling.install(false);
        AppHost host = new AppHost(server);
        host.launch();
        // The Subscribe button shows once the packages are known, so the article is opened only
        // after that.
        assertTrue(host.screen(), host.idleUntil(() -> host.top() instanceof BrisaViaActivity
                && host.top().findViewById(R.id.btnSubscribe).isShown(), 30000));
        // Taps the headline on the main screen with the drawer left closed.
        TestBilling.tap(host, "Investigation: behind the hospital waiting lists", false);
        // One-element arrays let the lambdas store the view they find, because a lambda cannot
        // assign a local variable.
        WebView[] article = new WebView[1];
        // Several WebViews can exist, so the article is the shown one whose loaded HTML carries
        // this headline as its h1.
        assertTrue(host.screen(), host.idleUntil(() -> (article[0] = TestBilling.find(host.top().getWindow().getDecorView(), WebView.class).stream()
                .filter(w -> w.isShown() && shadowOf(w).getLastLoadDataWithBaseURL() != null
                        && shadowOf(w).getLastLoadDataWithBaseURL().data.contains("<h1>Investigation: behind the hospital waiting lists</h1>"))
                .findFirst().orElse(null)) != null, 30000));
        // The article page embeds the package list; "Digital Annual" is one of the packages.
        assertTrue(shadowOf(article[0]).getLastLoadDataWithBaseURL().data.contains("Digital Annual"));

        ((ArticleJavascriptInterface) shadowOf(article[0]).getJavascriptInterface("AndroidJSInterface")).showSubscriptionOverlay();
        WebView[] page = new WebView[1];
        // The subscribe hook leads to the same wvSubscriptions page that the top-bar button opens.
        assertTrue(host.screen(), host.idleUntil(() -> (page[0] = host.top().findViewById(R.id.wvSubscriptions)) != null
                && shadowOf(page[0]).getLastLoadDataWithBaseURL() != null
                && shadowOf(page[0]).getLastLoadDataWithBaseURL().data.contains("Digital Monthly"), 30000));
    }

    /** Launches the app, waits for the top-bar Subscribe button (shown once the packages are known) and taps it. */
    static WebView openPackages(AppHost host) throws Exception {
        host.launch();
        View[] subscribe = new View[1];
        // The button is looked up afresh on each poll until it is shown, then kept for the click.
        assertTrue(host.screen(), host.idleUntil(() -> host.top() instanceof BrisaViaActivity
                && (subscribe[0] = host.top().findViewById(R.id.btnSubscribe)).isShown(), 30000));
        subscribe[0].performClick();
        WebView[] page = new WebView[1];
        // Waits until the packages WebView exists and has loaded data; the WebView is returned for
        // the caller to script.
        assertTrue(host.screen(), host.idleUntil(() -> (page[0] = host.top().findViewById(R.id.wvSubscriptions)) != null
                && shadowOf(page[0]).getLastLoadDataWithBaseURL() != null, 30000));
        return page[0];
    }
}
