/*
 * Starts with a monthly Play purchase already owned and the stub server's access endpoints
 * granting the digital group with grace_period true. After launch it checks the grace-period
 * overlay and message, the hidden Subscribe button, the drawer's manage entry, and that Update
 * details opens Play's subscription page for the SKU and hides the overlay. It then checks that
 * the access status is requested again after five minutes of main-looper time, after sign-in and
 * after logout. Last, with the server failing, it rebuilds the repository singleton to show that
 * the saved status is read back.
 */
package ie.brisavia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.time.Duration;

import ie.brisavia.repository.SubscriptionRepository;
import ie.independent.sundayworld.R;
import stubserver.StubServer;

/**
 * Keeping the subscription current, with a Play subscription bought before and FlipPay (set by the test)
 * granting it in its grace period.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class SubscriptionStatusTest {
    /**
     * The request line the server records for a status check while signed out; the test counts its
     * occurrences to detect each new check.
     */
    private static final String DIGITAL_ACCESS = "POST /flippay/api/access/inm/stub-digital/app/";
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
    public void graceShowsThePaymentIssueAndManageEntryTheStatusIsRecheckedAndRestored() throws Exception {
        // The owned purchase is added before launch so the app finds it when it queries Play
        // purchases.
        TestBilling play = TestBilling.install(true);
        play.owned.add(TestBilling.purchase(TestBilling.MONTHLY));
        // grant answers both the path with "inm" and the path without it, so checks signed out and
        // signed in are both granted.
        TestBilling.grant(server, "stub-digital", TestBilling.appPurchaseAccess(true));
        AppHost host = new AppHost(server);
        host.launch();
        assertTrue(host.screen(), host.idleUntil(() -> host.top() instanceof BrisaViaActivity
                && host.top().findViewById(R.id.vGracePeriodOverlay).isShown(), 30000));
        assertTrue(host.screenTexts().contains("There was a problem with your last payment. Update your payment details to keep your subscription."));
        assertTrue(SubscriptionRepository.getInstance().getSubscription().getGracePeriod());
        assertFalse(host.top().findViewById(R.id.btnSubscribe).isShown());

        DrawerLayout drawer = host.top().findViewById(R.id.layout_mainDrawer);
        drawer.openDrawer(host.top().findViewById(R.id.ll_drawer), false);
        assertTrue(host.screen(), host.idleUntil(() -> host.screenTexts().contains("Manage Google Play subscription"), 10000));
        drawer.closeDrawers();

        // Update details goes to Play's subscription page for this SKU.
        host.top().findViewById(R.id.btnPaymentIssueUpdateDetails).performClick();
        // Returns the intent that the click started, without the activity actually running.
        Intent manage = shadowOf(host.top()).getNextStartedActivity();
        // The URL carries the owned SKU and the app's package name.
        assertEquals("https://play.google.com/store/account/subscriptions?sku=stub_digital_monthly&package="
                + host.top().getPackageName(), manage.getDataString());
        assertEquals(View.GONE, host.top().findViewById(R.id.vGracePeriodOverlay).getVisibility());

        // The status is checked again after retryTimer (5) minutes, and on login and logout.
        long checks = server.requests.stream().filter(DIGITAL_ACCESS::equals).count();
        // Advances the main looper's clock by five minutes, so a delayed recheck runs without real
        // waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        // Only a count above the earlier one proves that a new check was made.
        assertTrue(host.idleUntil(() -> server.requests.stream().filter(DIGITAL_ACCESS::equals).count() > checks, 10000));
        // Opens the login dialog; TestBilling.signIn then fills it in and submits it.
        ie.brisavia.registration.GigyaManager.getInstance().showLoginDialog("test", null);
        TestBilling.signIn(host, "reader@example.com");
        // Once signed in, the check goes to the path without "inm".
        boolean rechecked = host.idleUntil(() -> server.requests.contains("POST /flippay/api/access/stub-digital/app/"), 10000);
        assertTrue(server.requests.toString(), rechecked);
        // Counted just before logout, so any increase comes from the logout.
        long anonymousChecks = server.requests.stream().filter(DIGITAL_ACCESS::equals).count();
        ie.brisavia.registration.GigyaManager.getInstance().logout();
        assertTrue(server.requests.toString(), host.idleUntil(() -> server.requests.stream().filter(DIGITAL_ACCESS::equals).count() > anonymousChecks, 10000));

        // A later start reads the saved status before any check; a failing check keeps it.
        server.failing.set(true);
        // Clears the static INSTANCE so that init builds a new repository, as a new start would;
        // the server is already failing, so any check it makes fails.
        Field instance = SubscriptionRepository.class.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        instance.set(null, null);
        SubscriptionRepository.Companion.init(RuntimeEnvironment.getApplication());
        SubscriptionRepository restored = SubscriptionRepository.getInstance();
        // These values can only come from the saved status, because every check now fails.
        assertTrue(restored.isSubscribed());
        assertEquals("stub_digital_monthly", restored.getSubscription().getSkuCode());
        assertTrue(restored.getSubscription().getSubscriptionPlatform().isAndroid());
    }
}
