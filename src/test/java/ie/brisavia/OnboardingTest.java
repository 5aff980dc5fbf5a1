/*
 * Checks the subscriber onboarding insert end to end: a subscription is granted on the stub server
 * before launch, the onboarding preference is then set, and the welcome text must show in the
 * list. Opening the first article must load a template holding the onboarding insert; the test
 * reports the insert's position through the page's native-insert interface, as the page script
 * would, so the app places its native onboarding views in the WebView. Discover more must start a
 * view intent for the served benefits page, and dismiss must clear the preference.
 */
package ie.brisavia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import ie.brisavia.util.Prefs;
import ie.brisavia.webview.NativeInsertJavascriptInterface;
import ie.independent.sundayworld.R;
import stubserver.StubServer;

/** Subscriber onboarding, for a subscriber (FlipPay set by the test) with the onboarding flag set. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class OnboardingTest {
    /**
     * The onboarding text the list must show once the preference is set.
     */
    private static final String WELCOME = "Welcome, subscriber. Find out what your subscription gives you.";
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
    public void listRowAndArticleCardShowDiscoverMoreOpensTheBenefitsAndDismissClearsTheFlag() throws Exception {
        // Granted before launch so the status is already subscribed when the main screen first
        // loads.
        TestBilling.grant(server, "stub-digital", TestBilling.appPurchaseAccess(false));
        AppHost host = new AppHost(server);
        host.launch();
        assertTrue(host.screen(), host.idleUntil(() -> host.top() instanceof BrisaViaActivity
                && host.screenTexts().contains("Council approves new harbour walkway")
                && ie.brisavia.repository.SubscriptionRepository.getInstance().isSubscribed(), 30000));
        // The flag as a purchase sets it once the status is Subscribed.
        Prefs.setShouldShowSubscriberOnBoarding(RuntimeEnvironment.getApplication(), true);
        assertTrue(host.screen(), host.idleUntil(() -> host.screenTexts().contains(WELCOME), 10000));
        Activity main = host.top();

        TestBilling.tap(host, "Council approves new harbour walkway", false);
        // Lambdas capture only effectively final locals, so a one-element array carries the found
        // WebView out of the wait condition.
        WebView[] article = new WebView[1];
        assertTrue(host.screen(), host.idleUntil(() -> (article[0] = TestBilling.find(main.getWindow().getDecorView(), WebView.class).stream()
                .filter(w -> w.isShown() && shadowOf(w).getJavascriptInterface("NativeInsertInterface") != null
                        && shadowOf(w).getLastLoadDataWithBaseURL() != null).findFirst().orElse(null)) != null, 30000));
        // The served template holds the onboarding insert; the page's script reports it, as article.js does on load.
        assertTrue(shadowOf(article[0]).getLastLoadDataWithBaseURL().data.contains("<div class=\"onboarding_banner_insert native_insert\""));
        ((NativeInsertJavascriptInterface) shadowOf(article[0]).getJavascriptInterface("NativeInsertInterface")).updateNativePositions(
                "[{\"elementId\":\"insert0\",\"yPosition\":10,\"width\":360,\"classNames\":[\"onboarding_banner_insert\",\"native_insert\"]}]");
        // Searched inside the article WebView, where the native insert views are placed at the
        // reported position.
        Button[] discover = new Button[1];
        assertTrue(host.screen(), host.idleUntil(() -> (discover[0] = TestBilling.find(article[0], Button.class).stream()
                .filter(b -> b.getId() == R.id.btnOnBoardingDiscoverMore && b.isShown()).findFirst().orElse(null)) != null, 10000));

        discover[0].performClick();
        // The click only records the started activity on the shadow, so its intent is read back
        // rather than launched.
        Intent benefits = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, benefits.getAction());
        assertEquals(server.base() + "pages/discover-premium.html", benefits.getDataString());

        // The dismiss button shares a parent with Discover more, so the search starts from that
        // parent.
        View dismiss = ((View) discover[0].getParent()).findViewById(R.id.btnOnBoardingDismiss);
        dismiss.performClick();
        assertFalse(Prefs.getShouldShowSubscriberOnBoarding(main));
    }
}
