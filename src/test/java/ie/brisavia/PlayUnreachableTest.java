/*
 * Launches the app with no reachable store and checks that the packages value settles on the store
 * error, that the access request still reaches the stub server, and that with no subscription the
 * top-bar subscribe button stays hidden.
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
import org.robolectric.annotation.Config;

import ie.brisavia.billing.sdk.FlipPayBillingSDK;
import ie.brisavia.repository.SubscriptionRepository;
import ie.independent.sundayworld.R;
import stubserver.StubServer;

/**
 * The subscribe button's rule when Play cannot be reached (the real billing library here answers BILLING_UNAVAILABLE):
 * FlipPay's prices cannot be checked against Play, so no package is offered and the top-bar button stays hidden.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class PlayUnreachableTest {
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
    public void withoutPlayThePackagesAreTheStoreErrorAndSubscribeStaysHidden() throws Exception {
        AppHost host = new AppHost(server);
        host.launch();
        // Waits for the first packages value, whatever it holds.
        assertTrue(host.screen(), host.idleUntil(() -> host.top() instanceof BrisaViaActivity
                && SubscriptionRepository.getInstance().getPackages().getValue() != null, 30000));
        // A second of idle lets a later packages value replace the first before its error is read.
        host.idleFor(1000);
        assertEquals(FlipPayBillingSDK.PLAY_STORE_ERROR, SubscriptionRepository.getInstance().getPackages().getValue().getError());
        // The access check runs even though the store cannot be reached.
        assertTrue(server.requests.contains("POST /flippay/api/access/inm/stub-digital/app/"));
        assertFalse(SubscriptionRepository.getInstance().isSubscribed());
        // isShown is also false for a view under a hidden parent, so the check holds however the
        // button is hidden.
        assertFalse(host.top().findViewById(R.id.btnSubscribe).isShown());
    }
}
