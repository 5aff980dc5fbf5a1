package ie.brisavia;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/**
 * The app's start under Robolectric (README: the start command): the stand-in servers come up, the launcher
 * activity starts as the host starts it, and what the screen shows is printed once the app is idle.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class StartApp {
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
    public void start() throws Exception {
        AppHost host = new AppHost(server);
        host.launch();
        host.idleUntil(() -> host.top() != null && !(host.top() instanceof SplashActivity), 30000);
        System.out.println("\n===== screen =====\n" + host.idleUntilSettled(30000) + "==================");
    }
}
