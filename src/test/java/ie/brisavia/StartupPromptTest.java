/*
 * Runs a logged-out first start through the consent notice to the start-up prompt, with one stub
 * server shared by the class. The single test checks that Back leaves the prompt up on the same
 * activity. It then taps Register, signs in through UserSteps and waits for three things in order:
 * GigyaManager reports logged in, the prompt fragment is removed, and MyAccountActivity opens on
 * the registration page. Backing out of that page returns to the main activity with the prompt
 * gone.
 */
package ie.brisavia;

import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import ie.brisavia.fragment.StartupRegisterFragment;
import ie.brisavia.registration.GigyaManager;
import stubserver.StubServer;

/** The start-up prompt: register / log in / skip after consent, for the logged-out user. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class StartupPromptTest {
    /**
     * Started once by servers before any test and stopped by stopServers after all of them.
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
    public void afterConsentThePromptShowsSwallowsBackAndRegisterSignsUpANewUser() throws Exception {
        AppHost host = new AppHost(server);
        UserSteps.launchAndAgree(host);
        // Held so later checks can compare the top activity by identity.
        BrisaViaActivity main = (BrisaViaActivity) host.top();
        assertTrue(host.screenTexts().containsAll(Arrays.asList("Register", "Log in", "Skip")));
        host.back();
        // Lets work posted by the Back press run before the check; the same activity and the
        // prompt text must still be there.
        host.idleFor(500);
        assertTrue(host.screen(), host.top() == main && host.screenTexts().contains("Create your free account"));

        assertTrue(UserSteps.tap(host, "Register"));
        UserSteps.signIn(host, "first@example.org", "secret");
        assertTrue(GigyaManager.getInstance().isLoggedIn());
        // A null lookup by the fragment's TAG shows that the prompt was removed after sign-in.
        assertTrue(host.idleUntil(() -> main.getSupportFragmentManager().findFragmentByTag(StartupRegisterFragment.TAG) == null, 10000));
        // A new user goes on to the member centre's registration flow.
        assertTrue(host.screen(), host.idleUntil(() -> host.top() instanceof MyAccountActivity, 10000));
        assertTrue(host.top().getIntent().getStringExtra(MyAccountActivity.EXTRA_ACCOUNT_URL).endsWith("/pages/registration.html"));
        host.back();
        // The prompt's text is gone and the main screen's "New to the app?" text shows instead.
        assertTrue(host.screen(), host.idleUntil(() -> host.top() == main
                && !host.screenTexts().contains("Create your free account") && host.screenTexts().contains("New to the app?"), 10000));
    }
}
