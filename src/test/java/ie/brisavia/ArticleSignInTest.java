/*
 * Drives the app from launch to a paid article and finds the shown article WebView whose loaded
 * HTML calls AndroidJSInterface.loginTapped(). It then calls that bridge method from a separate
 * thread, as the page's script would, fills in the sign-in form through UserSteps, and expects the
 * sign-in manager singleton to report a logged-in user. One StubServer is started before the
 * class's tests and stopped after them.
 */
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

import ie.brisavia.registration.GigyaManager;
import ie.brisavia.webview.ArticleJavascriptImplementation;
import stubserver.StubServer;

/** Sign-in from an article's blocker: the page's script asks for the form from the WebView's thread. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class ArticleSignInTest {
    /**
     * Shared by every test in the class; set in servers() and handed to each AppHost.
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
    public void thePremiumArticlesBlockerLogInShowsTheFormAndSignsIn() throws Exception {
        AppHost host = new AppHost(server);
        UserSteps.launchToMainScreen(host);
        // The tap is retried until it reports success or 30 seconds pass, with the screen dump as
        // the failure message.
        assertTrue(host.screen(), host.idleUntil(() -> UserSteps.tapCard(host, "Investigation: behind the hospital waiting lists"), 30000));
        // A one-slot array lets the lambda below, which can only capture effectively final locals,
        // hand back the bridge it finds.
        ArticleJavascriptImplementation[] page = {null};
        assertTrue(host.screen(), host.idleUntil(() -> {
            for (WebView webView : AppHost.find(host.top().getWindow().getDecorView(), WebView.class, new ArrayList<>())) {
                // Only a shown WebView whose last loaded HTML holds the blocker's log-in call is
                // taken, so an unloaded page or one without the button keeps the wait going.
                if (webView.isShown() && shadowOf(webView).getLastLoadDataWithBaseURL() != null
                        && shadowOf(webView).getLastLoadDataWithBaseURL().data.contains("AndroidJSInterface.loginTapped()")) {
                    page[0] = (ArticleJavascriptImplementation) shadowOf(webView).getJavascriptInterface("AndroidJSInterface");
                }
            }
            return page[0] != null;
        }, 30000));
        // The call is made off the main thread, as page script makes it, and join ensures it has
        // returned before the form is filled in.
        Thread script = new Thread(() -> page[0].loginTapped());
        script.start();
        script.join();
        UserSteps.signIn(host, "new.reader@example.org", "secret");
        assertTrue(GigyaManager.getInstance().isLoggedIn());
    }
}
