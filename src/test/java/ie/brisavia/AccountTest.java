/*
 * Launches the app against the stub server, signs a new user in, then opens the registration,
 * member-centre and complete-profile pages in turn. Each page must appear with the user's UID in
 * its query. After each page its activity is finished and the test waits for the main activity to
 * return to the top.
 */
package ie.brisavia;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import ie.brisavia.interfaze.Bridge;
import ie.brisavia.registration.GigyaManager;
import stubserver.StubServer;

/** My Account: the member-centre pages open in the in-app browser with the signed-in user's UID. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class AccountTest {
    /**
     * Shared by the class and kept up across its test methods.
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
    public void registrationFlowThenMenuMyAccountThenCompleteProfileOpenTheirPagesSignedIn() throws Exception {
        AppHost host = new AppHost(server);
        host.launch();
        // The News text marks the main screen as loaded. Up to 30 seconds is allowed, and the
        // screen dump is the failure message.
        assertTrue(host.screen(), host.idleUntil(() -> host.top() instanceof BrisaViaActivity && host.screenTexts().contains("News"), 30000));
        // Kept to tell when each page's activity has gone and this one is back on top.
        Activity main = host.top();
        GigyaManager.getInstance().showLoginDialog("test", null);
        TestBilling.signIn(host, "new.reader@example.com");
        // Read after sign-in, so it holds the new user's id.
        String uid = "UID=" + GigyaManager.getInstance().getUserId();
        // A first sign-in is a new registration: the registration-flow page.
        assertTrue(host.screen(), TestBilling.page(host, "pages/registration.html?appview=true&isSubscribed=false&" + uid + "&UIDSignature="));

        host.top().finish();
        // idleUntil lets AppHost destroy the finished activity.
        assertTrue(host.idleUntil(() -> host.top() == main, 5000));
        TestBilling.tap(host, "My account", true);
        assertTrue(host.screen(), TestBilling.page(host, "pages/member-centre.html?appview=true&isSubscribed=false&" + uid));

        host.top().finish();
        assertTrue(host.idleUntil(() -> host.top() == main, 5000));
        ((Bridge) main).openMyAccountFpd();
        // Reached through the Bridge interface the main activity implements, not through the menu.
        assertTrue(host.screen(), TestBilling.page(host, "pages/complete-profile.html?appview=true&isSubscribed=false&" + uid));
    }
}
