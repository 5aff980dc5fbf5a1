/*
 * Checks the feature-tips flow under Robolectric, with one local server per class. The single test
 * runs a first start through consent, accepts the offer of tips and pages within
 * FeatureTipsActivity. It then relaunches with the stored state kept and checks that neither the
 * consent screen nor the offer returns. Finally it reaches the last tip from the Bookmarks tab's
 * link. Each step taps by visible text through UserSteps and waits with idleUntil.
 */
package ie.brisavia;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.viewpager.widget.ViewPager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import stubserver.StubServer;

/** Feature tips: the first run's offer, paging through the tips, and Bookmarks' "Show me how". */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class FeatureTipsTest {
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
    public void theFirstRunsOfferOpensTheTipsOnceAndBookmarksShowMeHowOpensTheBookmarkTip() throws Exception {
        AppHost host = new AppHost(server);
        UserSteps.launchAndAgree(host);
        assertTrue(UserSteps.tap(host, "Skip"));
        assertTrue(host.screen(), host.idleUntil(() -> host.screenTexts().contains("New to the app?"), 10000));
        assertTrue(UserSteps.tap(host, "Show me"));
        assertTrue(host.screen(), host.idleUntil(() -> host.top() instanceof FeatureTipsActivity
                && host.screenTexts().contains("1 of 4") && host.screenTexts().contains("Pick your favourites"), 10000));
        // find() gathers every ViewPager under the decor view into the given list; this screen's
        // pager is the first match.
        ViewPager pager = AppHost.find(host.top().getWindow().getDecorView(), ViewPager.class, new ArrayList<>()).get(0);
        // A swipe ends in this; the smooth scroll would need drawing, which Robolectric does not do.
        pager.setCurrentItem(1, false);
        assertTrue(host.screen(), host.idleUntil(() -> host.screenTexts().contains("2 of 4")
                && host.screenTexts().contains("Choose your text size"), 10000));
        host.back();
        assertTrue(host.idleUntil(() -> host.top() instanceof BrisaViaActivity, 10000));

        // The next start asks neither for consent nor offers the tips again.
        host.launch();
        // After the relaunch, the wait targets a text from the main screen; the following check
        // confirms the consent screen's title never shows.
        assertTrue(host.screen(), host.idleUntil(() -> host.top() instanceof BrisaViaActivity
                && host.screenTexts().contains("Create your free account"), 30000));
        assertFalse(host.screenTexts().contains("Your privacy"));
        assertTrue(UserSteps.tap(host, "Skip"));
        // A fixed second rather than idleUntil, because the check is that something does not
        // appear, which polling cannot wait out.
        host.idleFor(1000);
        assertFalse(host.screen(), host.screenTexts().contains("New to the app?"));

        assertTrue(UserSteps.tap(host, "BOOKMARKS"));
        // The tap is retried inside idleUntil, since tap returns false until the Bookmarks page
        // has put up text it can find.
        assertTrue(host.screen(), host.idleUntil(() -> UserSteps.tap(host, "Show me how"), 10000));
        // The bookmark tip is the last of four, so this link opens the pager directly on its final
        // page.
        assertTrue(host.screen(), host.idleUntil(() -> host.top() instanceof FeatureTipsActivity
                && host.screenTexts().contains("4 of 4") && host.screenTexts().contains("Save articles for later"), 10000));
    }
}
