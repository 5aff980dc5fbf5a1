package ie.brisavia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import ie.brisavia.registration.GigyaManager;
import stubserver.StubServer;

/** Links handed to the running app: an ad's open-article link, and the registration-complete link of the verification email. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class SponsoredAndRegistrationLinkTest {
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
    public void openArticleLinkOpensTheArticleById() throws Exception {
        AppHost host = mainScreen();
        // The id is padded with encoded spaces (%20), yet the request asserted below carries the
        // bare id, so the app must trim it.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("brisavia://open-article?id=%2042000002%20"))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(link, 0);
        // The first matching activity is used, and setClassName pins delivery to exactly that
        // activity.
        host.deliver(link.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name));
        assertTrue(host.screen(), host.idleUntil(() -> PushOpenTest.shownHtml(host).contains("<h1>Inside the dressing room before the final</h1>"), 30000));
        assertTrue(server.requests.toString(), server.requests.contains("GET /api?format=json&articleId=42000002"));
    }

    @Test
    public void registrationCompleteLinkSignsTheNewUserInWithTheTokenAndOpensTheRegistrationFlow() throws Exception {
        AppHost host = mainScreen();
        host.start(new Intent(RuntimeEnvironment.getApplication(), DeepLinkActivity.class)
                .putExtra("registration", "complete").putExtra("regToken", "reg-token-1"));
        // DeepLinkActivity passes the token on by starting another activity;
        // getNextStartedActivity takes that intent from Robolectric's record of started
        // activities.
        Intent forwarded = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("reg-token-1", forwarded.getStringExtra("regToken"));
        // Delivering the forwarded intent is what signs the user in and opens the registration
        // flow.
        host.deliver(forwarded);
        assertTrue(host.screen(), host.idleUntil(() -> host.top() instanceof MyAccountActivity, 30000));
        assertTrue(GigyaManager.getInstance().isLoggedIn());
        // The user is told of the sign-in by a toast with exactly this text.
        assertEquals("You are now logged in", ShadowToast.getTextOfLatestToast());
    }

    private static AppHost mainScreen() throws Exception {
        AppHost host = new AppHost(server);
        host.launch();
        assertTrue(host.screen(), host.idleUntil(() -> host.top() instanceof BrisaViaActivity
                && host.screenTexts().contains("Council approves new harbour walkway"), 30000));
        return host;
    }
}
