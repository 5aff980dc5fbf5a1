/*
 * Drives the app from launch to the Puzzles screen, then checks that the crossword stays withheld
 * until a subscription is granted. AppHost launches the app and polls it with idleUntil, and
 * TestBilling taps entries by their text and grants access on the server. One StubServer is shared
 * by the whole class: it is started once before the test and stopped once after. The loaded helper
 * decides whether the crossword is showing by reading the last URL the visible WebView loaded,
 * through its Robolectric shadow.
 */
package ie.brisavia;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import ie.brisavia.repository.SubscriptionRepository;
import stubserver.StubServer;

/** Puzzles: the menu entry lists the config's puzzles; a non-subscriber gets the prompts, a subscriber the puzzle. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class PuzzlesTest {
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
    public void puzzlesArePromptsForTheUnsubscribedAndThePuzzlePageForASubscriber() throws Exception {
        AppHost host = new AppHost(server);
        host.launch();
        // host.screen() is the failure message, so a timeout prints what was on screen; the wait
        // is up to 30 s for the main activity showing News.
        assertTrue(host.screen(), host.idleUntil(() -> host.top() instanceof BrisaViaActivity && host.screenTexts().contains("News"), 30000));
        TestBilling.tap(host, "Puzzles", true);
        assertTrue(host.screen(), host.idleUntil(() -> host.top() instanceof PuzzlesActivity
                && host.screenTexts().contains("Crossword") && host.screenTexts().contains("Sudoku"), 20000));

        TestBilling.tap(host, "Crossword", false);
        assertTrue(host.screen(), host.idleUntil(() -> host.screenTexts().contains("Puzzles are for subscribers")
                && host.screenTexts().contains("Subscribe") && host.screenTexts().contains("Already a subscriber? Log in"), 10000));
        // While the user is unsubscribed there must be no request for the crossword page and no
        // visible WebView on it; the request log is printed if this fails.
        assertFalse(server.requests.toString(), server.requests.stream().anyMatch(r -> r.contains("puzzles/crossword.html")) || loaded(host));

        // FlipPay (set by the test) now grants the subscription; the status check picks it up.
        TestBilling.grant(server, "stub-digital", TestBilling.appPurchaseAccess(false));
        // Asks for the subscription status again so that the grant just made on the server reaches
        // the app.
        SubscriptionRepository.getInstance().getSubscribedStatus(true);
        // Both conditions must hold: the page is loaded and the subscriber prompt is gone.
        assertTrue(host.screen(), host.idleUntil(() -> loaded(host) && !host.screenTexts().contains("Puzzles are for subscribers"), 10000));
    }

    private static boolean loaded(AppHost host) {
        // Only a WebView that is shown and whose last URL is exactly the server base plus
        // pages/puzzles/crossword.html counts; String.valueOf turns a WebView that never loaded
        // into "null", so equals gives false instead of throwing.
        return TestBilling.find(host.top().getWindow().getDecorView(), WebView.class).stream().anyMatch(w -> w.isShown()
                && String.valueOf(shadowOf(w).getLastLoadedUrl()).equals(host.server.base() + "pages/puzzles/crossword.html"));
    }
}
