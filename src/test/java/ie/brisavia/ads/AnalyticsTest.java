/*
 * Checks that tracking stays silent until consent and then carries the parameters the app builds.
 * Firebase events are read from FirebaseAnalytics.EVENTS through events and screenView, Altetra
 * page views from the SDK instance's pushed events, and the server's posts from server.requests.
 * The single test walks one session in order: consent, the registration prompt, paging the news
 * list, opening Sport, an article in it, then video calls through the article's script bridge.
 * Each step reads everything collected since launch, so the earlier steps must run first.
 */
package ie.brisavia.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Pair;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import ie.brisavia.AppHost;
import ie.brisavia.BrisaViaActivity;
import ie.brisavia.webview.ArticleJavascriptInterface;
import io.piano.android.altetra.AltetraSdk;
import io.piano.android.altetra.model.PageViewEvent;
import stubserver.StubServer;

/** Tracking from the start: nothing reaches Firebase or Altetra before consent; then sign-in prompts, sections, pagination, articles and videos do. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class AnalyticsTest {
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
    public void viewsAndEventsReachEachVendorWithTheBuiltParametersOnlyAfterConsent() throws Exception {
        // Fetched once before launch and read again by the later asserts without being fetched
        // anew.
        List<PageViewEvent> altetra = AltetraSdk.Companion.getInstance().getPushedEvents();
        AppHost host = new AppHost(server);
        host.launch();
        // Waits for the headline and the consent dialog's Agree together, then idles a further
        // second so any early tracking would have arrived before the emptiness checks.
        assertTrue(host.screen(), host.idleUntil(() -> host.top() instanceof BrisaViaActivity
                && host.screenTexts().contains("Council approves new harbour walkway") && host.screenTexts().contains("Agree"), 30000));
        host.idleFor(1000);
        assertTrue(events("screen_view").toString(), FirebaseAnalytics.EVENTS.isEmpty());
        assertTrue(altetra.isEmpty());

        // click looks in showing dialogs first, where Agree is; after consent a prompt with
        // Register appears.
        click(host, "Agree");
        assertTrue(host.screen(), host.idleUntil(() -> host.screenTexts().contains("Register"), 10000));
        click(host, "Register");
        assertTrue(host.idleUntil(() -> events("screen_view").stream()
                .anyMatch(e -> e.getString("pageName").startsWith("Sw:AppLaunch:Registration:Start")), 5000));
        // Because nothing was tracked before consent, the very first screen view recorded is the
        // registration one.
        assertEquals("registration", events("screen_view").get(0).getString("pageType"));
        // The row's parent is the news RecyclerView; each poll scrolls it 1000 px further so more
        // pages load until a LoadMore view is tracked.
        RecyclerView news = (RecyclerView) Steps.row(host, "Council approves new harbour walkway").getParent();
        assertTrue(host.screen(), host.idleUntil(() -> {
            news.scrollBy(0, 1000);
            return events("screen_view").stream().anyMatch(e -> e.getString("pageName").startsWith("Sw:News:LoadMore:"));
        }, 20000));
        Bundle more = events("screen_view").stream().filter(e -> e.getString("pageName").startsWith("Sw:News:LoadMore:")).findFirst().get();
        // Page name and title are both built from the pagination value: a pagination of "2" would
        // give "Sw:News:LoadMore:2" and "LoadMore Stories - 2".
        assertEquals("Sw:News:LoadMore:" + more.getString("pagination"), more.getString("pageName"));
        assertEquals("LoadMore Stories - " + more.getString("pagination"), more.getString("pageTitle"));
        assertEquals("News|n/a|n/a|n/a|n/a", more.getString("siteSection"));

        // Sport is starred first, then opened by its upper-case label and a headline it must show.
        Steps.star("sport/");
        host.idleFor(500);
        Steps.openSection(host, "SPORT", "County final goes to a replay");
        assertTrue(host.screen(), host.idleUntil(() -> Steps.row(host, "County final goes to a replay") != null
                && screenView("Sw:Section:Sport") != null, 30000));
        Bundle section = screenView("Sw:Section:Sport");
        assertEquals("section", section.getString("pageType"));
        assertEquals("Sport", section.getString("pageTitle"));
        assertTrue(altetra.toString(), altetra.stream().anyMatch(e -> e.getPageName().equals("SectionView")
                && "https://www.sundayworld.com/sport/".equals(e.getLocation())));

        Steps.tap(host.top().getWindow().getDecorView(), "County final goes to a replay");
        assertTrue(host.screen(), host.idleUntil(() -> screenView("Sw:Article:42000001") != null, 30000));
        Bundle article = screenView("Sw:Article:42000001");
        assertEquals("article", article.getString("pageType"));
        assertEquals("42000001", article.getString("articleId"));
        assertEquals("County final goes to a replay", article.getString("pageTitle"));
        // previousPageName ties the article view to the section view it was opened from.
        assertEquals("Sw:Section:Sport", article.getString("previousPageName"));
        assertTrue(altetra.toString(), altetra.stream().anyMatch(e -> e.getPageName().equals("ArticleView")
                && e.getLocation().endsWith("-42000001.html")));
        // At least two view posts must reach the stub server, so more than one page view has been
        // sent there.
        assertTrue(server.requests.toString(), host.idleUntil(() -> server.requests.stream().filter(r -> r.equals("POST /glitr/view")).count() >= 2, 10000));

        assertTrue(host.idleUntil(() -> Steps.article(host) != null, 10000));
        // The bridge object is taken by the name the page script calls; the two calls pass the
        // JSON the page would send for a video play.
        ArticleJavascriptInterface page = (ArticleJavascriptInterface) shadowOf(Steps.article(host)).getJavascriptInterface("AndroidJSInterface");
        page.videoGoogleAnalyticsEvent("{\"ga3\":{\"eventName\":\"video_play\",\"eventCategory\":\"video\"}}");
        page.videoAnalyticsEvent("{\"data\":{\"videoId\":\"v1\",\"data\":{\"type\":\"play\",\"title\":\"Final highlights\"}}}");
        assertTrue(host.idleUntil(() -> !events("video_play").isEmpty(), 5000));
        Bundle video = events("video_play").get(0);
        // articleId is not in either JSON message, so the app adds the open article's id itself.
        assertEquals("42000001", video.getString("articleId"));
        assertEquals("video", video.getString("eventCategory"));
        assertTrue(server.requests.toString(), host.idleUntil(() -> server.requests.contains("POST /glitr/event"), 10000));
    }

    /** Taps the text in a dialog, or else on the screen. */
    private static void click(AppHost host, String text) {
        // Only dialogs still showing are searched, as the shown list can include dismissed ones;
        // the first exact match is clicked, and with none the tap goes to the activity's window.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                for (TextView view : AppHost.find(dialog.getWindow().getDecorView(), TextView.class, new ArrayList<>())) {
                    if (view.getText().toString().equals(text)) {
                        view.performClick();
                        return;
                    }
                }
            }
        }
        Steps.tap(host.top().getWindow().getDecorView(), text);
    }

    private static List<Bundle> events(String name) {
        List<Bundle> found = new ArrayList<>();
        // Iterated while holding the list's own monitor, so an add made under that monitor cannot
        // interleave with the scan.
        synchronized (FirebaseAnalytics.EVENTS) {
            for (Pair<String, Bundle> event : FirebaseAnalytics.EVENTS) {
                if (event.first.equals(name)) {
                    found.add(event.second);
                }
            }
        }
        return found;
    }

    private static Bundle screenView(String pageName) {
        // Returns the first screen view with exactly this page name, or null, so it can serve
        // directly as a poll condition.
        return events("screen_view").stream().filter(b -> pageName.equals(b.getString("pageName"))).findFirst().orElse(null);
    }
}
