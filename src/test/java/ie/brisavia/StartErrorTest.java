/*
 * Starts the app while the server is already failing, checks the splash error panel, then lets the
 * server recover and retries. The failing flag is set in the @BeforeClass method, before launch,
 * so the very first config fetch fails. The test keeps the SplashActivity that launch returns and
 * clicks that activity's retry button once the flag is cleared.
 */
package ie.brisavia;

import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import ie.independent.sundayworld.R;
import stubserver.StubServer;

/** The start with the config server down: Splash shows its error panel, and "Try again" after the server recovers
 * reaches the main screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class StartErrorTest {
    private static StubServer server;

    @BeforeClass
    public static void servers() throws Exception {
        server = AppHost.startServer();
        // Set before any test runs, so the app never sees a working server until the flag is
        // cleared.
        server.failing.set(true);
    }

    @AfterClass
    public static void stopServers() {
        AppHost.stopServer(server);
    }

    @Test
    public void configErrorShowsTheTryAgainPanelAndTryAgainReachesTheMainScreen() throws Exception {
        AppHost host = new AppHost(server);
        SplashActivity splash = (SplashActivity) host.launch();
        View error = splash.findViewById(R.id.lConfigError);
        // The error panel is found once, up front, and polled until it becomes VISIBLE.
        assertTrue(host.screen(), host.idleUntil(() -> error.getVisibility() == View.VISIBLE, 30000));
        assertTrue(host.screenTexts().contains("Try again"));

        // The flag is cleared before the click, so the retried config fetch succeeds.
        server.failing.set(false);
        splash.findViewById(R.id.btnConnectionErrorTryAgain).performClick();
        // Success means the main activity is in front and already showing a headline from the
        // feed.
        assertTrue(host.screen(), host.idleUntil(() -> host.top() instanceof BrisaViaActivity
                && host.screenTexts().contains("Council approves new harbour walkway"), 30000));
    }
}
