/*
 * Goes from the menu's log-in entry through the sign-in form, the registration flow shown on a
 * first sign-in, log-out, and a second sign-in using the same email with different case. UserSteps
 * drives the screens. After each step the test checks the sign-in manager's singleton state and
 * the gigyaUid entry in the "BrisaVia" shared preferences. The server's request log shows that the
 * subscription was checked for the signed-in uid.
 */
package ie.brisavia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import ie.brisavia.registration.GigyaManager;
import stubserver.StubServer;

/** Sign in, register and sign out through the sign-in form of the Gigya stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class SignInTest {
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
    public void menuLogInSignsInWhatTheUserTypedFlipsTheMenuAndLogOutSignsOut() throws Exception {
        AppHost host = new AppHost(server);
        UserSteps.launchToMainScreen(host);
        UserSteps.openMenu(host);
        // The tap is retried inside idleUntil until the entry can be found and tapped.
        assertTrue(host.screen(), host.idleUntil(() -> UserSteps.tap(host, "Log in or register"), 10000));

        assertTrue(host.screen(), host.idleUntil(() -> host.screenTexts().contains("Sign in"), 10000));
        assertTrue(UserSteps.tap(host, "Sign in"));
        // An empty form gives one error per field, in the order shown, and signs nobody in.
        assertEquals(Arrays.asList("Enter your email", "Enter your password"), UserSteps.fieldErrors(host));
        assertFalse(GigyaManager.getInstance().isLoggedIn());

        UserSteps.signIn(host, "reader@example.org", "secret");
        String uid = GigyaManager.getInstance().getUserId();
        assertTrue(GigyaManager.getInstance().isLoggedIn());
        // The signed-in uid is stored under gigyaUid in the app's preferences.
        assertEquals(uid, RuntimeEnvironment.getApplication().getSharedPreferences("BrisaVia", 0).getString("gigyaUid", ""));
        // The subscription is checked again, now for the signed-in user.
        assertTrue(server.requests.toString(), host.idleUntil(() -> server.requests.stream()
                .anyMatch(r -> r.startsWith("GET /flippay/accounts?uid=" + uid + "&")), 10000));
        // A first sign-in on this device is a new user: the member centre's registration flow opens.
        assertTrue(host.screen(), host.idleUntil(() -> host.top() instanceof MyAccountActivity, 10000));
        // Going back from the registration flow must lead to the main activity.
        host.back();
        assertTrue(host.idleUntil(() -> host.top() instanceof BrisaViaActivity, 10000));

        UserSteps.openMenu(host);
        assertTrue(host.screen(), host.idleUntil(() -> host.screenTexts().containsAll(Arrays.asList("My account", "Log out")), 10000));
        assertTrue(UserSteps.tap(host, "Log out"));
        assertTrue(host.screen(), host.idleUntil(() -> host.screenTexts().contains("Log in or register")
                && !host.screenTexts().contains("My account"), 10000));
        assertFalse(GigyaManager.getInstance().isLoggedIn());
        // The default here is null, so this passes only if the uid was overwritten with an empty
        // string rather than removed.
        assertEquals("", RuntimeEnvironment.getApplication().getSharedPreferences("BrisaVia", 0).getString("gigyaUid", null));

        // Signing in again is no registration: no registration flow this time.
        host.idleFor(1000);
        assertTrue(UserSteps.tap(host, "Log in or register"));
        // The email differs from the first sign-in only by a capital R, yet the same uid comes
        // back.
        UserSteps.signIn(host, "Reader@example.org", "secret");
        assertTrue(host.screen(), host.idleUntil(() -> host.screenTexts().contains("Log out"), 10000));
        assertEquals(uid, GigyaManager.getInstance().getUserId());
        // No registration flow opens this time, so the main activity is still in front.
        assertTrue(host.screen(), host.top() instanceof BrisaViaActivity);
    }
}
