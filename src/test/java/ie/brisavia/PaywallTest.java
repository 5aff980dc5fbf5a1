/*
 * Runs the article blockers against the stub news front: each test opens the first card through
 * the Articles helpers, then moves by swipe or by the page's related-article call, waiting on the
 * article's state and HTML. The first test walks metering from logged out through sign-in, the
 * counts 1/3 and 2/3, the soft nudge, the limit overlay and a sign-in by a user without names; the
 * other two cover the data wall and the subscribe blocker. Cut pages keep the teaser sentence and
 * drop the later paragraph, which is how each test tells cut text from whole text.
 */
package ie.brisavia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import ie.brisavia.viewmodel.SingleArticleFragmentViewModel.ArticleState;
import ie.independent.sundayworld.R;
import stubserver.StubServer;

/**
 * Paywall and metering on the served news front: free articles whole, metered ones behind the register-or-login
 * blocker until the reader signs in, then counted by the subscription service up to its limit (3) and blocked;
 * data-wall articles behind the registration prompt until the reader signs in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class PaywallTest {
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
    public void meteredArticlesAskForSignInThenCountEachNewArticleUntilTheLimitBlocksWithTheFullScreenOverlay() throws Exception {
        // The first card is free, so it shows whole with no blocker.
        AppHost host = Articles.openFirstCard(server);
        assertEquals(ArticleState.NotBlocked.INSTANCE, Articles.state(host));
        assertTrue(Articles.html(host).contains("A public consultation on the detailed design will open next month."));

        // Index 2 of the front is the metered article, whose access is requested as 41000003 after
        // sign-in.
        Articles.swipeTo(host, 2);
        String html = Articles.waitForHeadline(host, "Rents rise again in every county");
        // The state can settle after the headline shows, so it is waited for.
        assertTrue(host.screen(), host.idleUntil(() -> Articles.state(host) == ArticleState.BlockedShowMeteringRegisterOrLogIn.INSTANCE, 10000));
        html = Articles.html(host);
        assertTrue(html, html.contains("Register to keep reading") && html.contains("passed with a clear majority"));
        assertFalse(html, html.contains("Residents who spoke at the meeting"));

        // Both names are given here; the last step shows a user without them gets a different
        // state.
        Articles.signIn(host, "reader@example.com", "Ann", "Reader");
        assertTrue(host.screen(), host.idleUntil(() -> Articles.state(host) instanceof ArticleState.NotBlockedShowMetering, 15000));
        // The first counted article shows 1 of the limit of 3.
        assertTrue(Articles.html(host), Articles.html(host).contains("<span class=\"metered-count\">1/3</span>"));
        assertTrue(server.requests.contains("POST /flippay/api/access/stub-metered/41000003/"));
        // Back on the counted article, the page's count is updated by script; the served message has an apostrophe.
        Articles.swipeTo(host, 1);
        Articles.swipeTo(host, 2);
        // lastScript may be null before any script runs, so String.valueOf keeps the check from
        // throwing. Returning to the counted article reruns the count update and the count stays
        // at 1.
        assertTrue(host.idleUntil(() -> String.valueOf(Articles.lastScript(host)).startsWith("updateMeteringInfo("), 10000));
        // The apostrophe in the served message is why it is passed in double quotes while the
        // count keeps single quotes.
        assertEquals("updateMeteringInfo('1/3', \"free articles you've read this month\");", Articles.lastScript(host));

        // The call the article page makes for a related link; this new article raises the count to
        // 2/3.
        Articles.script(host).openBottomRelatedArticle("41000007", "News");
        Articles.waitForHeadline(host, "Fuel prices fall for a third month");
        assertTrue(host.screen(), host.idleUntil(() -> Articles.state(host) instanceof ArticleState.NotBlockedShowMetering, 15000));
        assertTrue(Articles.html(host), Articles.html(host).contains("<span class=\"metered-count\">2/3</span>"));

        // The next article gets the soft nudge state, with no limit overlay yet.
        Articles.script(host).openBottomRelatedArticle("43000002", "Showbiz");
        assertTrue(host.screen(), host.idleUntil(() -> Articles.state(host) instanceof ArticleState.NotBlockedShowMeteringSoftNudge, 15000));
        assertFalse(host.screen().contains("You have reached your free article limit"));

        // One more article is past the limit; either expired state passes, as the packages-error
        // variant depends on whether store packages loaded.
        Articles.script(host).openBottomRelatedArticle("42000003", "Sport");
        assertTrue(host.screen(), host.idleUntil(() -> Articles.state(host) instanceof ArticleState.BlockedShowMeteringExpired
                || Articles.state(host) instanceof ArticleState.BlockedShowMeteringExpiredPackagesError, 15000));
        assertTrue(host.screen(), host.idleUntil(() -> host.screenTexts().contains("You have reached your free article limit"), 5000));
        assertTrue(Articles.html(host), Articles.html(host).contains("You have read all your free articles")
                && !Articles.html(host).contains("Residents who spoke at the meeting"));

        // "Click here" on the overlay signs the reader out to switch account; one without the mandatory names is
        // asked to complete the profile.
        android.widget.TextView switchUser = (android.widget.TextView) host.top().findViewById(ie.independent.sundayworld.R.id.tvBottomDescription);
        ((android.text.Spanned) switchUser.getText()).getSpans(0, switchUser.length(), android.text.style.ClickableSpan.class)[0].onClick(switchUser);
        // The overlay link signs the reader out, so the sign-in form is filled again, with no
        // first or last name.
        Articles.fillSignInForm(host, "noname@example.com", null, null);
        assertTrue(host.screen(), host.idleUntil(() -> Articles.state(host) == ArticleState.BlockedShowMeteringIncompleteUserData.INSTANCE, 15000));
        html = Articles.html(host);
        // The blocker HTML asks for the profile and calls showFPD on the app's JavaScript
        // interface.
        assertTrue(html, html.contains("Complete your profile to keep reading.") && html.contains("AndroidJSInterface.showFPD()"));
    }

    @Test
    public void dataWallArticleAsksALoggedOutReaderToRegisterAndIsWholeOnceSignedIn() throws Exception {
        AppHost host = Articles.openFirstCard(server);
        // 41200003 is the data-wall article, reached through the page's related-article call.
        Articles.script(host).openBottomRelatedArticle("41200003", "News");
        Articles.waitForHeadline(host, "Ferry timetable changes for the winter");
        assertTrue(host.screen(), host.idleUntil(() -> Articles.state(host) == ArticleState.BlockedShowRegistration.INSTANCE, 10000));
        String html = Articles.html(host);
        // The cut page ends in the fadeout div over the teaser.
        assertTrue(html, html.contains("passed with a clear majority") && html.contains("<div class=\"fadeout\"></div>"));
        assertFalse(html, html.contains("Residents who spoke at the meeting"));
        assertTrue(host.screen(), host.idleUntil(() -> Articles.shown(host, R.id.layout_registration) != null, 5000));

        assertTrue(host.screen(), Articles.tapText(host, "Log in"));
        Articles.fillSignInForm(host, "wall@example.com", "Wendy", "Reader");
        // After sign-in the same article reloads whole and the registration layout is gone.
        assertTrue(host.screen(), host.idleUntil(() -> Articles.state(host) == ArticleState.NotBlocked.INSTANCE, 15000));
        assertTrue(Articles.html(host), Articles.html(host).contains("A public consultation on the detailed design will open next month."));
        assertNull(Articles.shown(host, R.id.layout_registration));
    }

    @Test
    public void premiumArticleIsCutForANonSubscriberWithTheSubscribeBlocker() throws Exception {
        AppHost host = Articles.openFirstCard(server);
        Articles.swipeTo(host, 1);
        String html = Articles.waitForHeadline(host, "Investigation: behind the hospital waiting lists");
        // The packages come from Play; without Play here the blocker says they cannot be loaded.
        ArticleState state = Articles.state(host);
        // Either state is accepted, so the test does not depend on whether packages loaded.
        assertTrue(String.valueOf(state), state == ArticleState.BlockedShowSubscribe.INSTANCE || state == ArticleState.BlockedShowSubscribePackagesError.INSTANCE);
        // The subscribe blocker offers a login link through the app's JavaScript interface.
        assertTrue(html, html.contains("passed with a clear majority") && html.contains("AndroidJSInterface.loginTapped()"));
        assertFalse(html, html.contains("Residents who spoke at the meeting"));
    }
}
