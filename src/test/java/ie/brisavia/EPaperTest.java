/*
 * Opens the e-paper access screen from the side menu twice, once before and once after the
 * server's access answer changes. With the first answer the screen must say the subscription lacks
 * the e-paper and show no Username, after an access check was posted. Once TestBilling sets an
 * answer granting access with an alias and a PIN, reopening the screen must show both and drop the
 * refusal text. One StubServer serves the class.
 */
package ie.brisavia;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/** E-paper: the side menu's ePaper button opens the access screen; alias and PIN only when FlipPay grants the e-paper. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class EPaperTest {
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
    public void sideMenuButtonOpensTheAccessScreenWhichShowsCredentialsOnlyWithAccess() throws Exception {
        AppHost host = new AppHost(server);
        host.launch();
        assertTrue(host.screen(), host.idleUntil(() -> host.top() instanceof BrisaViaActivity && host.screenTexts().contains("News"), 30000));
        TestBilling.tap(host, "ePaper", true);
        assertTrue(host.screen(), host.idleUntil(() -> host.top() instanceof EPaperAccessActivity
                && host.screenTexts().contains("Your subscription does not include the ePaper."), 20000));
        assertFalse(host.screen(), host.screenTexts().contains("Username"));
        // The request log must show that the access check was posted for the stub-epaper product.
        assertTrue(server.requests.toString(), server.requests.contains("POST /flippay/api/access/inm/stub-epaper/app/"));

        // FlipPay (set by the test) grants the e-paper.
        TestBilling.grant(server, "stub-epaper", "{\"access\":true,\"object\":\"access\",\"alias\":\"reader-alias\",\"pin\":4321}");
        // Finishing the access screen returns to the main screen, so the next tap opens it afresh
        // under the new answer.
        host.top().finish();
        assertTrue(host.idleUntil(() -> host.top() instanceof BrisaViaActivity, 5000));
        TestBilling.tap(host, "ePaper", true);
        assertTrue(host.screen(), host.idleUntil(() -> host.top() instanceof EPaperAccessActivity
                && host.screenTexts().contains("reader-alias") && host.screenTexts().contains("4321"), 20000));
        assertFalse(host.screenTexts().contains("Your subscription does not include the ePaper."));
    }
}
