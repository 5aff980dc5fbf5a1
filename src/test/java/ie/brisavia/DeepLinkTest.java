/*
 * Hands the app a web link as a browser would and checks where it goes. An article link on the
 * site must resolve to DeepLinkActivity and end with that article shown and its id fetched from
 * the API. The opening intent must carry a launch type, the referrer's host, a campaign code built
 * from the utm parameters, and the article id. A link to another site, given straight to
 * DeepLinkActivity, must be passed on as a plain ACTION_VIEW with no component. One StubServer
 * serves the class.
 */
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

import java.util.List;

import stubserver.StubServer;

/** A web link the browser hands to the app: an article page on the site opens that article, any other link goes out. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class DeepLinkTest {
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
    public void articleLinkFromGoogleSearchOpensTheArticleWithLaunchTypeAndCampaignCodeAndOtherLinksOpenOutside() throws Exception {
        AppHost host = new AppHost(server);
        host.startProviders();
        Intent link = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://www.sundayworld.com/news/rents-rise-again-41000003.html?utm_source=google&utm_medium=search&ref=x"))
                .addCategory(Intent.CATEGORY_BROWSABLE)
                .putExtra(Intent.EXTRA_REFERRER, Uri.parse("android-app://com.google.android.googlequicksearchbox"));
        // The package manager resolves the link against the manifest's intent filters, and the
        // first match must be DeepLinkActivity.
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(link, 0);
        assertEquals(DeepLinkActivity.class.getName(), found.get(0).activityInfo.name);
        // The resolved class is set on the intent, so the start goes to that activity.
        host.start(link.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name));
        assertTrue(host.screen(), host.idleUntil(() -> PushOpenTest.shownHtml(host).contains("<h1>Rents rise again in every county</h1>"), 30000));
        Intent opened = host.top().getIntent();
        assertEquals("Google Search App", opened.getStringExtra("launch_type"));
        assertEquals("com.google.android.googlequicksearchbox", opened.getStringExtra("deep_link_referrer_url_host"));
        // utm_source google and utm_medium search become "google|search"; the extra ref parameter
        // plays no part in it.
        assertEquals("google|search", opened.getStringExtra("campaign_code"));
        // The id is the number at the end of the article's path, 41000003.
        assertEquals("41000003", opened.getStringExtra("deep_link_article_id"));
        assertTrue(server.requests.toString(), server.requests.contains("GET /api?format=json&articleId=41000003"));

        // Another app hands DeepLinkActivity a link to another site: it opens in the browser, outside the app.
        host.start(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.example.org/story.html"))
                .setClass(RuntimeEnvironment.getApplication(), DeepLinkActivity.class));
        // The intent DeepLinkActivity started is taken off Robolectric's queue and passed to
        // host.deliver; the intent started after it is read next.
        host.deliver(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        Intent outside = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("https://www.example.org/story.html", outside.getDataString());
        // With no component set, the system chooses the app that handles the link, outside this
        // one.
        assertEquals(null, outside.getComponent());
    }
}
