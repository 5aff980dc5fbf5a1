/*
 * Launches the app against the StubServer and waits until the main activity shows the first
 * section's headlines. The request log then proves that the news feed's first page was fetched
 * from offset 0 with five articles.
 */
package ie.brisavia;

import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/** The start: the launcher, through Splash and the served config, to the main screen's first section. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class StartTest {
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
    public void launcherReachesTheMainScreenListingTheFirstSectionsHeadlines() throws Exception {
        AppHost host = new AppHost(server);
        host.launch();
        // Waits up to 30 s for both the main activity and a known headline, and prints the screen
        // if that fails.
        assertTrue(host.screen(), host.idleUntil(() -> host.top() instanceof BrisaViaActivity
                && host.screenTexts().contains("Rents rise again in every county"), 30000));
        assertTrue(host.screenTexts().contains("Council approves new harbour walkway"));
        assertTrue(host.screenTexts().contains("Investigation: behind the hospital waiting lists"));
        // The request line must match exactly, query parameter order included.
        assertTrue(server.requests.contains("GET /feeds/news.json?initial=0&maxArticles=5"));
    }
}
