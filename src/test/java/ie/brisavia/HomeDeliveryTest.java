/*
 * Checks the home-delivery sign-up flow under Robolectric, with one local server per class. The
 * single test waits on the main screen until promoShown has scrolled the promo into view, then
 * opens sign-up through the Bridge interface. After sign-in, it checks that HomeDeliveryActivity
 * loads the page with a token built from the user id. It then makes the server's access endpoint
 * grant a subscription, closes the page and waits until the promo's provider, found by
 * promoProvider, holds that subscription. The order matters: the token exists only after sign-in,
 * and the grant must be set before the page closes and the access check is made.
 */
package ie.brisavia;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import ie.brisavia.adapter.AbstractArticleAdapter;
import ie.brisavia.interfaze.Bridge;
import ie.brisavia.manager.AppStateManager;
import ie.brisavia.registration.GigyaManager;
import ie.brisavia.widget.listitemprovider.HomeDeliverySubscribeProvider;
import stubserver.StubServer;

/** Home delivery: login first, then the sign-up page with the FlipPay token; the promo goes once FlipPay grants it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class HomeDeliveryTest {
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
    public void signUpAsksForLoginThenOpensThePageWithTheTokenAndAGrantHidesThePromo() throws Exception {
        // A returning reader (known to the sign-in stand-in), so no registration flow opens.
        RuntimeEnvironment.getApplication().getSharedPreferences("gigya_stand_in", 0).edit()
                .putStringSet("knownEmails", java.util.Collections.singleton("reader@example.com")).commit();
        AppHost host = new AppHost(server);
        host.launch();
        assertTrue(host.screen(), host.idleUntil(() -> host.top() instanceof BrisaViaActivity && host.screenTexts().contains("News"), 30000));
        Activity main = host.top();
        // Each call to promoShown scrolls again, so polling moves the list 400 px at a time until
        // the promo's WebView shows.
        assertTrue(host.screen(), host.idleUntil(() -> promoShown(main), 20000));

        ((Bridge) main).openHomeDelivery(null, AppStateManager.getInstance().getSelectedSection().getValue());
        TestBilling.signIn(host, "reader@example.com");
        // The user id exists only after sign-in, so the token can only be built once signIn has
        // returned.
        String token = "access_token=token-" + GigyaManager.getInstance().getUserId();
        assertTrue(host.screen(), host.idleUntil(() -> host.top() instanceof HomeDeliveryActivity, 20000));
        assertTrue(host.screen(), TestBilling.page(host, "pages/home-delivery.html?" + token));

        // FlipPay (set by the test) now has a home-delivery subscription for the user; closing the page re-checks it.
        TestBilling.grant(server, "stub-home-delivery", "{\"access\":true,\"object\":\"access\"}");
        host.top().finish();
        // Waits until the main screen is on top again and the promo's provider has picked up the
        // subscription.
        assertTrue(host.idleUntil(() -> host.top() == main && promoProvider(main).getHomeDeliverySubscription() != null, 20000));
        assertTrue(server.requests.toString(), server.requests.contains("POST /flippay/api/access/stub-home-delivery/app/"));
    }

    private static HomeDeliverySubscribeProvider promoProvider(Activity main) {
        for (RecyclerView list : TestBilling.find(main.getWindow().getDecorView(), RecyclerView.class)) {
            // Only shown lists backed by the article adapter are searched, and the first promo
            // item found is returned.
            if (list.isShown() && list.getAdapter() instanceof AbstractArticleAdapter) {
                for (Object item : ((AbstractArticleAdapter) list.getAdapter()).getItems()) {
                    if (item instanceof HomeDeliverySubscribeProvider) {
                        return (HomeDeliverySubscribeProvider) item;
                    }
                }
            }
        }
        // Reaching here means no shown list held the promo item.
        throw new AssertionError("no home-delivery promo in the list");
    }

    /** Scrolls the shown list towards the home-delivery promo (position 10 in the config) and says whether it shows. */
    private static boolean promoShown(Activity main) {
        for (RecyclerView list : TestBilling.find(main.getWindow().getDecorView(), RecyclerView.class)) {
            // Lists with five items or fewer are left unscrolled.
            if (list.isShown() && list.getAdapter() != null && list.getAdapter().getItemCount() > 5) {
                list.scrollBy(0, 400);
            }
        }
        // String.valueOf turns a missing URL into "null", so endsWith never sees null.
        return TestBilling.find(main.getWindow().getDecorView(), WebView.class).stream().anyMatch(w -> w.isShown()
                && String.valueOf(shadowOf(w).getLastLoadedUrl()).endsWith("pages/home-delivery-promo.html"));
    }
}
