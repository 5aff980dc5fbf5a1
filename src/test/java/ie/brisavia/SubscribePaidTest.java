package ie.brisavia;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import com.google.firebase.analytics.FirebaseAnalytics;

import ie.brisavia.repository.SubscriptionRepository;
import ie.brisavia.webview.SubscriptionJavascriptInterface;
import ie.independent.sundayworld.R;
import stubserver.StubServer;

/** Buying a subscription with billing set paid by the test: FlipPay validates the purchase and grants access; signed out, the success screen offers login. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class SubscribePaidTest {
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
    public void aPlayPurchaseValidatedByFlipPayMakesTheUserSubscribedAndShowsTheWelcome() throws Exception {
        TestBilling.install(true);
        List<String> validated = new ArrayList<>();
        // FlipPay grants access once it has been sent the Play purchase.
        server.handlers.put("/flippay/api/app_purchases", exchange -> {
            validated.add(new String(exchange.getRequestBody().readAllBytes()));
            TestBilling.grant(server, "stub-digital", TestBilling.appPurchaseAccess(false));
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        AppHost host = new AppHost(server);
        WebView page = SubscribeTest.openPackages(host);
        assertTrue(host.screen(), UserSteps.tap(host, "Agree"));

        // The packages come sorted by SKU: annual, then monthly (the one Play sells here).
        ((SubscriptionJavascriptInterface) shadowOf(page).getJavascriptInterface("AndroidJSInterface")).purchaseSubscription(1);
        boolean welcomed = host.idleUntil(() -> SubscriptionRepository.getInstance().isSubscribed()
                && host.screenTexts().contains("Thank you for subscribing"), 30000);
        assertTrue(host.screen() + TestBilling.calls + validated + server.requests, welcomed);
        assertTrue(validated.toString(), validated.size() == 1 && validated.get(0).contains("play-token-" + TestBilling.MONTHLY));
        assertTrue(TestBilling.calls.toString(), TestBilling.calls.contains("acknowledge play-token-" + TestBilling.MONTHLY));
        assertTrue(SubscriptionRepository.getInstance().getSubscription().getSubscriptionPlatform().isAndroid());
        // With analytics consent the purchase reaches Tag Manager's analytics.
        assertTrue(FirebaseAnalytics.EVENTS.toString(), FirebaseAnalytics.EVENTS.stream().anyMatch(event -> event.first.equals("purchase")));
        // Subscribed: the top-bar button goes, and the onboarding flag is set.
        assertTrue(host.idleUntil(() -> !host.top().findViewById(R.id.btnSubscribe).isShown(), 5000));
        assertTrue(ie.brisavia.util.Prefs.getShouldShowSubscriberOnBoarding(host.top()));
    }
}
