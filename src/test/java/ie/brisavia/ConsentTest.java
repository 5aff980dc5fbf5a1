/*
 * Follows the consent choice from the first start into web pages. Agreeing to the first launch's
 * notice must switch on the push and tracking singletons, store the vendor's consent in shared
 * preferences, and let a tag-manager event reach Firebase Analytics. Disagreeing later through
 * Settings and Ad privacy must switch all of these off and stop the event. An article then loads
 * with the notice disabled in its base URL; after the page finishes, its own consent link reopens
 * the notice. The new choice is then pushed as a script into both the article and the in-app
 * browser. One StubServer serves the class.
 */
package ie.brisavia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import com.google.firebase.analytics.FirebaseAnalytics;

import ie.brisavia.notifications.xtremepush.XtremePush;
import ie.brisavia.tracking.Altetra;
import ie.brisavia.tracking.GoogleTagManagerClient;
import ie.brisavia.webview.ArticleJavascriptInterface;
import stubserver.StubServer;

/** Consent: the first start's notice, the vendors it switches, Ad privacy, and the consent in web content. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class ConsentTest {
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
    public void theFirstStartsNoticeSwitchesTheVendorsReachesWebContentAndAdPrivacyChangesIt() throws Exception {
        AppHost host = new AppHost(server);
        host.launch();
        assertTrue(host.screen(), host.idleUntil(() -> host.screenTexts().contains("Your privacy"), 30000));
        // Before any choice is made, push consent is off.
        assertFalse(XtremePush.getInstance().getConsent());
        assertTrue(UserSteps.tap(host, "Agree"));
        // Each tap is retried until the screen that follows the notice shows its button, first
        // Skip and then No thanks.
        assertTrue(host.screen(), host.idleUntil(() -> UserSteps.tap(host, "Skip"), 10000));
        assertTrue(host.screen(), host.idleUntil(() -> UserSteps.tap(host, "No thanks"), 10000));
        assertTrue(XtremePush.getInstance().getConsent());
        assertTrue(Altetra.getInstance().getConsent());
        // The cached consents are read as raw text, and only this one vendor entry set to true is
        // looked for.
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("didomi", 0).getString("consents_cache", "")
                .contains("\"c:xtremepus-dU8BVGUD\":true"));
        // EVENTS is cleared first, so the count covers only the probe; one event means the client
        // forwarded it.
        FirebaseAnalytics.EVENTS.clear();
        GoogleTagManagerClient.getInstance().logEvent("probe");
        assertEquals(1, FirebaseAnalytics.EVENTS.size());

        UserSteps.openMenu(host);
        assertTrue(host.screen(), host.idleUntil(() -> UserSteps.tap(host, "Settings"), 10000));
        assertTrue(host.screen(), host.idleUntil(() -> UserSteps.tap(host, "Ad privacy"), 10000));
        assertTrue(host.screen(), host.idleUntil(() -> host.screenTexts().contains("Your privacy"), 10000));
        assertTrue(UserSteps.tap(host, "Disagree"));
        // Gives the Disagree choice time to reach the singletons before they are read.
        host.idleFor(500);
        assertFalse(XtremePush.getInstance().getConsent());
        assertFalse(Altetra.getInstance().getConsent());
        FirebaseAnalytics.EVENTS.clear();
        GoogleTagManagerClient.getInstance().logEvent("probe");
        // With consent withdrawn, the probe event is not forwarded at all.
        assertTrue(FirebaseAnalytics.EVENTS.isEmpty());

        UserSteps.closeMenu(host);
        assertTrue(host.screen(), host.idleUntil(() -> UserSteps.tapCard(host, "Council approves new harbour walkway"), 30000));
        WebView[] article = {null};
        // The assignment inside the condition keeps the found WebView for use after the wait.
        assertTrue(host.screen(), host.idleUntil(() -> (article[0] = shownWebView(host)) != null, 30000));
        String baseUrl = shadowOf(article[0]).getLastLoadDataWithBaseURL().baseUrl;
        // The article is loaded with the notice switched off in its base URL, so the page itself
        // does not show it.
        assertTrue(baseUrl, baseUrl.endsWith("?didomiConfig.notice.enable=false"));
        // The page finishes loading, as the WebView reports it.
        shadowOf(article[0]).getWebViewClient().onPageFinished(article[0], baseUrl);
        // The idle lets the app act on the finished page before the page's bridge is called.
        host.idleFor(500);
        // The page's own consent link reopens the preferences (from the WebView's thread); the change reaches the page.
        ArticleJavascriptInterface page = (ArticleJavascriptInterface) shadowOf(article[0]).getJavascriptInterface("AndroidJSInterface");
        // Called on another thread and joined, as the page's script calls in off the main thread.
        Thread script = new Thread(page::showNativeConsentPopup);
        script.start();
        script.join();
        assertTrue(host.screen(), host.idleUntil(() -> UserSteps.tap(host, "Agree"), 10000));
        // Agreeing again must reach the open article as a script that sets the page's consent
        // variable.
        assertTrue(host.idleUntil(() -> "window.didomiConsent = 'agree';".equals(shadowOf(article[0]).getLastEvaluatedJavascript()), 10000));

        ((BrisaViaActivity) host.top()).openOurStory();
        // openOurStory brings up the in-app browser, and the wait ends once that is on top.
        assertTrue(host.idleUntil(() -> host.top() instanceof WebBrowserActivity, 10000));
        WebView browser = AppHost.find(host.top().getWindow().getDecorView(), WebView.class, new ArrayList<>()).get(0);
        // The browser's load is finished by hand, as with the article, so its client runs its
        // end-of-page step.
        shadowOf(browser).getWebViewClient().onPageFinished(browser, shadowOf(browser).getLastLoadedUrl());
        host.idleFor(500);
        // The browser page gets the same consent script as the article did.
        assertEquals("window.didomiConsent = 'agree';", shadowOf(browser).getLastEvaluatedJavascript());
    }

    /**
     * Like Articles.onScreen: a shown WebView whose left edge lies within the root's width, which
     * leaves out pager pages off to either side, and which has loaded HTML.
     */
    private static WebView shownWebView(AppHost host) {
        for (WebView webView : AppHost.find(host.top().getWindow().getDecorView(), WebView.class, new ArrayList<>())) {
            int[] at = new int[2];
            webView.getLocationOnScreen(at);
            if (webView.isShown() && at[0] >= 0 && at[0] < webView.getRootView().getWidth()
                    && shadowOf(webView).getLastLoadDataWithBaseURL() != null) {
                return webView;
            }
        }
        return null;
    }
}
