/*
 * Opens an article from a card on the main screen, then checks the HTML and the JavaScript bridge
 * of the article pager's WebView. openFirstCard launches the app, finds the list row that holds
 * the wanted headline and clicks it. The html and script helpers then search the top activity for
 * the WebView that onScreen places inside the window, because the pager keeps the neighbouring
 * pages laid out beside the current one. The tests call the bridge object directly, as the page's
 * own script would, and poll the result with idleUntil.
 */
package ie.brisavia;

import static ie.brisavia.AppHost.find;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import ie.brisavia.webview.ArticleJavascriptInterface;
import ie.independent.sundayworld.R;
import stubserver.StubServer;

/** Reading: a card tapped on the main screen opens the article pager, whose WebView gets the article's HTML. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class ReadArticleTest {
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
    public void tappedCardOpensTheArticleWithItsHeadlineBylineBodyAndRelatedAndReadMoreMovesThePager() throws Exception {
        AppHost host = openFirstCard();
        String html = html(host);
        assertTrue(html.contains("<h1>Council approves new harbour walkway</h1>"));
        assertTrue(html.contains("Staff Reporter"));
        assertTrue(html.contains("Work is expected to start in the spring"));
        assertTrue(html.contains("images/red.png"));
        assertTrue(html.contains("County final goes to a replay"));

        // Calls the bridge as the page's read-more link would; the pager must then settle on index
        // 2, which is the third page.
        script(host).openReadMoreArticle("41000003", "News");
        ViewPager pager = find(host.top().getWindow().getDecorView(), ViewPager.class, new ArrayList<>()).get(0);
        assertTrue(host.idleUntil(() -> pager.getCurrentItem() == 2, 10000));
    }

    @Test
    public void swipingShowsTheNextArticleCutForTheUnsubscribedWhenPremium() throws Exception {
        AppHost host = openFirstCard();
        ViewPager pager = find(host.top().getWindow().getDecorView(), ViewPager.class, new ArrayList<>()).get(0);
        // A swipe ends in this; the smooth scroll would need drawing, which Robolectric does not do.
        pager.setCurrentItem(pager.getCurrentItem() + 1, false);
        // After the page change, the test waits until the visible WebView holds the next article's
        // headline.
        assertTrue(host.idleUntil(() -> html(host) != null && html(host).contains("<h1>Investigation: behind the hospital waiting lists</h1>"), 30000));
        String html = html(host);
        // insertSubscriptionsAfterParagraph is 2 and the lead text counts as one: one body paragraph, then the blocker.
        assertTrue(html.contains("passed with a clear majority"));
        // A later body paragraph must have been cut away.
        assertFalse(html.contains("Residents who spoke at the meeting"));
        // The blocker's login button calls back into the app through the bridge.
        assertTrue(html.contains("AndroidJSInterface.loginTapped()"));
    }

    @Test
    public void relatedLinkFetchesTheArticleByIdAndRetryLoadsItAfterAnError() throws Exception {
        AppHost host = openFirstCard();
        // The server's failing flag is set, so fetching the related article fails and the
        // connection-error retry button appears.
        server.failing.set(true);
        script(host).openBottomRelatedArticle("42000001", "Sport");
        assertTrue(host.screen(), host.idleUntil(() -> shown(host, R.id.btnConnectionErrorTryAgain) != null, 30000));
        server.failing.set(false);
        // The server has recovered, so this retry fetches the article successfully.
        shown(host, R.id.btnConnectionErrorTryAgain).performClick();
        assertTrue(host.screen(), host.idleUntil(() -> html(host) != null && html(host).contains("<h1>County final goes to a replay</h1>"), 30000));
        // This proves the related link fetched the article by its id.
        assertTrue(server.requests.toString(), server.requests.stream().anyMatch(r -> r.contains("42000001")));
    }

    private static AppHost openFirstCard() throws Exception {
        AppHost host = new AppHost(server);
        host.launch();
        assertTrue(host.screen(), host.idleUntil(() -> host.top() instanceof BrisaViaActivity
                && host.screenTexts().contains("Council approves new harbour walkway"), 30000));
        View card = null;
        // find collects every View under the decor view. The card is the first view that sits
        // directly inside a RecyclerView and contains a TextView whose text is exactly the
        // headline; the card == null check keeps that first match.
        for (View row : find(host.top().getWindow().getDecorView(), View.class, new ArrayList<>())) {
            if (card == null && row.getParent() instanceof RecyclerView
                    && find(row, TextView.class, new ArrayList<>()).stream().anyMatch(t -> t.getText().toString().equals("Council approves new harbour walkway"))) {
                card = row;
            }
        }
        // performClick returns true only when a click listener ran, so a row that cannot be
        // clicked fails here.
        assertTrue(host.screen(), card != null && card.performClick());
        // The card counts as opened only once an on-screen WebView has been given HTML.
        assertTrue(host.screen(), host.idleUntil(() -> html(host) != null, 30000));
        return host;
    }

    /** The HTML the shown article WebView was given, or null. */
    private static String html(AppHost host) {
        for (WebView webView : find(host.top().getWindow().getDecorView(), WebView.class, new ArrayList<>())) {
            // A WebView that never received loadDataWithBaseURL has a null record here, so
            // WebViews that only loaded a URL are skipped.
            if (onScreen(webView) && shadowOf(webView).getLastLoadDataWithBaseURL() != null) {
                return shadowOf(webView).getLastLoadDataWithBaseURL().data;
            }
        }
        return null;
    }

    /** What the shown article page's script calls into. */
    private static ArticleJavascriptInterface script(AppHost host) {
        for (WebView webView : find(host.top().getWindow().getDecorView(), WebView.class, new ArrayList<>())) {
            // The bridge is looked up under the name AndroidJSInterface, which is the same name
            // the article HTML calls, for example in AndroidJSInterface.loginTapped().
            if (onScreen(webView) && shadowOf(webView).getJavascriptInterface("AndroidJSInterface") != null) {
                return (ArticleJavascriptInterface) shadowOf(webView).getJavascriptInterface("AndroidJSInterface");
            }
        }
        return null;
    }

    /** Shown and not on a pager page beside the current one. */
    private static boolean onScreen(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        // A pager page to the left has a negative x, and a page to the right starts at x equal to
        // the root width or beyond. For a root W pixels wide, the next page sits at x = W and
        // fails the test at[0] < W.
        return view.isShown() && at[0] >= 0 && at[0] < view.getRootView().getWidth();
    }

    private static View shown(AppHost host, int id) {
        for (View view : find(host.top().getWindow().getDecorView(), View.class, new ArrayList<>())) {
            // The first view with this id that is also shown is returned; copies of it on hidden
            // pages are passed over.
            if (view.getId() == id && view.isShown()) {
                return view;
            }
        }
        return null;
    }

}
