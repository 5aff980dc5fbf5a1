/*
 * Checks that a metered article is read in full when the subscription check fails. It opens the
 * first card, moves the pager to position 2, and waits for the register-or-log-in block. It then
 * turns on the server's failing switch and signs in, expecting the NotBlocked state, the article's
 * closing text in the HTML, and no metered-access response kept.
 */
package ie.brisavia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import ie.brisavia.viewmodel.SingleArticleFragmentViewModel.ArticleState;
import stubserver.StubServer;

/** Rules of the article states that the served happy path does not reach. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class ArticleStateTest {
    private static StubServer server;

    @BeforeClass
    public static void servers() throws Exception {
        server = AppHost.startServer();
    }

    @AfterClass
    public static void stopServers() {
        AppHost.stopServer(server);
    }

    /** The metered check fails open: with the subscription service down a signed-in reader gets the whole article. */
    @Test
    public void meteredArticleIsReadableWhenTheMeteredCheckFails() throws Exception {
        AppHost host = Articles.openFirstCard(server);
        Articles.swipeTo(host, 2);
        Articles.waitForHeadline(host, "Rents rise again in every county");
        // The states are compared by identity with their INSTANCE objects.
        assertTrue(host.screen(), host.idleUntil(() -> Articles.state(host) == ArticleState.BlockedShowMeteringRegisterOrLogIn.INSTANCE, 10000));
        // Turned on only once the blocked state is seen, so the failure applies from sign-in
        // onward.
        server.failing.set(true);
        Articles.signIn(host, "offline@example.com", "Olive", "Reader");
        assertTrue(host.screen(), host.idleUntil(() -> Articles.state(host) == ArticleState.NotBlocked.INSTANCE, 15000));
        assertTrue(Articles.html(host).contains("A public consultation on the detailed design will open next month."));
        // With the check failed, the state carries no metered-access response.
        assertEquals(null, Articles.state(host).getMeteredAccessResponse());
    }
}
