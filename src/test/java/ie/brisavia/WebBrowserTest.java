/*
 * Runs the app against a local stub server under Robolectric and checks what opens in the in-app
 * browser activity. Each test starts from mainScreen, which launches a fresh AppHost against the
 * class-wide server and waits for the home list. It then taps through the UI, polling with
 * idleUntil until the expected activity and texts show. The loaded address is read back from the
 * WebView's shadow and compared with paths under the server's base address. Link handling and
 * page-finished events are driven by calling the WebView client's methods directly, because
 * Robolectric's WebView loads no real page.
 */
package ie.brisavia;

import static ie.brisavia.AppHost.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ie.brisavia.webview.ArticleJavascriptImplementation;
import ie.independent.sundayworld.R;
import stubserver.StubServer;

/** The in-app browser: the legal pages from the side menu, links to other pages, consent handed to the page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class WebBrowserTest {
    /**
     * One server for the whole class: started before the first test and stopped after the last, so
     * every test here shares it.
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
    public void termsPrivacyAndLinkSectionsFromTheMenuOpenInTheBrowserAndALinkToAnotherPageLeavesForTheExternalBrowser() throws Exception {
        AppHost host = mainScreen();
        // menuEntry throws if no row matches, so this assert only checks that the row's click
        // listener ran; performClick returns true only when a listener was called.
        assertTrue(menuEntry(host, "Terms of use").performClick());
        // Waiting for the title text as well as the activity type makes sure the browser screen
        // has been filled in, not merely started.
        assertTrue(host.screen(), host.idleUntil(() -> host.top() instanceof WebBrowserActivity
                && host.screenTexts().contains("Terms of use"), 10000));
        WebView browser = webView(host);
        assertEquals(server.base() + "pages/terms.html", shadowOf(browser).getLastLoadedUrl());

        // A tap on a link to another page of the site: the browser's client sends it to the external browser.
        Uri other = Uri.parse(server.base() + "pages/about-contact-us.html");
        // A main-frame GET with a gesture to a different page returns true, meaning the client
        // took the load away from the WebView; its side effect is an ACTION_VIEW intent carrying
        // that exact URI.
        assertTrue(shadowOf(browser).getWebViewClient().shouldOverrideUrlLoading(browser, mainFrameRequest(other)));
        // peekNextStartedActivity reads the intent the activity asked to start without taking it
        // off the shadow's queue.
        Intent external = shadowOf(host.top()).peekNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, external.getAction());
        assertEquals(other, external.getData());
        // The page itself stays in the app.
        assertFalse(shadowOf(browser).getWebViewClient().shouldOverrideUrlLoading(browser,
                mainFrameRequest(Uri.parse(server.base() + "pages/terms.html"))));

        // Back should close the browser and leave the main activity on top again, which the wait
        // below checks before the menu is used.
        host.top().onBackPressed();
        assertTrue(host.screen(), host.idleUntil(() -> host.top() instanceof BrisaViaActivity, 10000));
        assertTrue(menuEntry(host, "Privacy policy").performClick());
        assertTrue(host.screen(), host.idleUntil(() -> host.top() instanceof WebBrowserActivity
                && host.screenTexts().contains("Privacy policy"), 10000));
        assertEquals(server.base() + "pages/privacy.html", shadowOf(webView(host)).getLastLoadedUrl());

        // A section whose service is a web address: the served config's "Reader offers", under News in the menu.
        host.top().onBackPressed();
        assertTrue(host.screen(), host.idleUntil(() -> host.top() instanceof BrisaViaActivity, 10000));
        // Keeps the first visible subsection arrow in traversal order, which the test takes to be
        // the News row's arrow.
        View openNews = null;
        for (View arrow : find(host.top().getWindow().getDecorView(), View.class, new ArrayList<>())) {
            if (openNews == null && arrow.getId() == R.id.imageView_openSubsections && arrow.getVisibility() == View.VISIBLE) {
                openNews = arrow;
            }
        }
        assertTrue(openNews.performClick());
        // menuEntry throws AssertionError until the subsection rows exist, so the poll turns that
        // into false and keeps waiting for up to 10 s.
        assertTrue(host.screen(), host.idleUntil(() -> {
            try {
                return menuEntry(host, "Reader offers") != null;
            } catch (AssertionError notYet) {
                return false;
            }
        }, 10000));
        assertTrue(menuEntry(host, "Reader offers").performClick());
        assertTrue(host.screen(), host.idleUntil(() -> host.top() instanceof WebBrowserActivity, 10000));
        assertEquals(server.base() + "pages/reader-offers.html", shadowOf(webView(host)).getLastLoadedUrl());
    }

    @Test
    public void termsCallOfThePremiumArticlesSubscriptionOfferOpensTheTerms() throws Exception {
        AppHost host = mainScreen();
        assertTrue(GalleryTest.openCard(host, "Investigation: behind the hospital waiting lists"));
        assertTrue(host.screen(), host.idleUntil(() -> GalleryTest.articleWebView(host) != null, 30000));
        WebView article = GalleryTest.articleWebView(host);
        // The offer's footer (the store's packages could not load under the host, so the store-error footer with its
        // log-in link shows) talks to the app through this interface; its Terms link calls termsClicked().
        assertTrue(shadowOf(article).getLastLoadDataWithBaseURL().data.contains("AndroidJSInterface.loginTapped()"));
        ((ArticleJavascriptImplementation) shadowOf(article).getJavascriptInterface("AndroidJSInterface")).termsClicked();
        assertTrue(host.screen(), host.idleUntil(() -> host.top() instanceof WebBrowserActivity
                && host.screenTexts().contains("Terms and conditions"), 10000));
        assertEquals(server.base() + "pages/terms.html", shadowOf(webView(host)).getLastLoadedUrl());
    }

    @Test
    public void anAboutPageGetsTheConsentScriptOnceLoaded() throws Exception {
        AppHost host = mainScreen();
        // The consent dialog shows after launch; Agree is clicked in every shown dialog so consent
        // is given before the about page opens.
        assertTrue(host.screen(), host.idleUntil(() -> host.screenTexts().contains("Agree"), 10000));
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            for (Button button : find(dialog.getWindow().getDecorView(), Button.class, new ArrayList<>())) {
                if (button.isShown() && button.getText().toString().equals("Agree")) {
                    button.performClick();
                }
            }
        }
        // The about pages have no menu entry; the main screen opens them on the bridge's call.
        ((BrisaViaActivity) host.top()).openOurStory();
        assertTrue(host.screen(), host.idleUntil(() -> host.top() instanceof WebBrowserActivity
                && host.screenTexts().contains("Our story"), 10000));
        WebView browser = webView(host);
        assertEquals(server.base() + "pages/about-our-story.html", shadowOf(browser).getLastLoadedUrl());
        // The page finishes loading, as the WebView reports it.
        shadowOf(browser).getWebViewClient().onPageFinished(browser, shadowOf(browser).getLastLoadedUrl());
        assertTrue(host.idleUntil(() -> "window.didomiConsent = 'agree';".equals(shadowOf(browser).getLastEvaluatedJavascript()), 10000));
    }

    /**
     * Builds the request the WebView client sees for a tapped top-level navigation: main frame,
     * GET, with a gesture, not a redirect and with no headers; only the URL differs between calls.
     */
    private static WebResourceRequest mainFrameRequest(Uri url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return url; }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return new HashMap<>(); }
        };
    }

    /**
     * Launches a fresh host against the shared server and returns once the main activity shows a
     * known headline from the stub feed, allowing up to 30 s for the first start.
     */
    private static AppHost mainScreen() throws Exception {
        AppHost host = new AppHost(server);
        host.launch();
        assertTrue(host.screen(), host.idleUntil(() -> host.top() instanceof BrisaViaActivity
                && host.screenTexts().contains("Council approves new harbour walkway"), 30000));
        return host;
    }

    /** The side menu's row with this label (the row takes the tap). */
    static View menuEntry(AppHost host, String label) {
        // Scans every TextView under the top window for an exact label match, then climbs the
        // parents to the nearest view with a click listener, because the tap is taken by the row
        // and not by the label. A match with no clickable ancestor is skipped and the search goes
        // on. If nothing qualifies, it throws with the screen dump, which callers either let fail
        // the test or catch while polling.
        for (TextView text : find(host.top().getWindow().getDecorView(), TextView.class, new ArrayList<>())) {
            if (text.getText().toString().equals(label)) {
                View row = text;
                while (row != null && !row.hasOnClickListeners()) {
                    row = row.getParent() instanceof View ? (View) row.getParent() : null;
                }
                if (row != null) {
                    return row;
                }
            }
        }
        throw new AssertionError("no menu entry " + label + "\n" + host.screen());
    }

    private static WebView webView(AppHost host) {
        // Takes the first WebView under the top window; get(0) throws if none exists, so callers
        // use it only after waiting for WebBrowserActivity.
        return find(host.top().getWindow().getDecorView(), WebView.class, new ArrayList<>()).get(0);
    }

}
