/*
 * Checks recommendation widget requests and where their taps lead. Outbrain.ANSWER is given one
 * organic and one paid recommendation before launch, and requests reads Outbrain.REQUESTS back as
 * "url widgetId index" strings. The test opens Showbiz and scrolls until the organic item appears.
 * It taps that item into an article, then taps the paid item in the article's widget and checks
 * that PaidRecommendationActivity loads the paid address.
 */
package ie.brisavia.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;
import android.widget.TextView;

import com.outbrain.OBSDK.Entities.OBRecommendation;
import com.outbrain.OBSDK.Outbrain;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import ie.brisavia.AppHost;
import ie.brisavia.BrisaViaActivity;
import ie.brisavia.PaidRecommendationActivity;
import stubserver.StubServer;

/** Outbrain from the start: widgets requested with the configured ids; organic taps open the article, paid ones PaidRecommendationActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class RecommendationsTest {
    /**
     * Target of the organic item, and also the URL the article's footer widget must be requested
     * for.
     */
    private static final String ORGANIC = "https://www.sundayworld.com/showbiz/awards-night-43900002.html";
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
    public void widgetsUseTheConfiguredIdsAndTapsOpenTheArticleOrThePaidPage() throws Exception {
        // The paid item points at the stub server, so the opened page's URL can be compared
        // exactly.
        String paid = server.base() + "pages/terms.html";
        Outbrain.ANSWER.add(new OBRecommendation("Awards night in pictures", "Sunday World", ORGANIC, false));
        Outbrain.ANSWER.add(new OBRecommendation("Partner offer", "Partner", paid, true));
        AppHost host = new AppHost(server);
        host.launch();
        assertTrue(host.screen(), host.idleUntil(() -> host.top() instanceof BrisaViaActivity
                && host.screenTexts().contains("Council approves new harbour walkway"), 30000));
        Steps.star("showbiz/");
        host.idleFor(500);
        Steps.openSection(host, "SHOWBIZ", "Band announces reunion tour");
        RecyclerView list = (RecyclerView) Steps.row(host, "Band announces reunion tour").getParent();
        // Scroll position carried across polls by Steps.scrolledTo, kept in a one-element array so
        // the lambda can update it.
        int[] at = {0};
        assertTrue(host.screen(), host.idleUntil(() -> Steps.scrolledTo(host, list, "Awards night in pictures", at) != null, 30000));
        // The first request is the section widget: section URL, section widget id, index 0.
        assertEquals("https://www.sundayworld.com/showbiz/ SDK_SW_SECTION 0", requests().get(0));

        Steps.tap(host.top().getWindow().getDecorView(), "Awards night in pictures");
        assertTrue(host.screen(), host.idleUntil(() -> Steps.html(host) != null && Steps.html(host).contains("Awards night in pictures"), 30000));
        // The article HTML names the footer widget; its request is awaited only after
        // reportNativeInserts.
        assertTrue(Steps.html(host), Steps.html(host).contains("data-widget-id=\"SDK_SW_FOOTER\""));
        Steps.reportNativeInserts(host);
        assertTrue(requests().toString(), host.idleUntil(() -> requests().contains(ORGANIC + " SDK_SW_FOOTER 0"), 10000));

        assertTrue(host.idleUntil(() -> AppHost.find(Steps.article(host), TextView.class, new ArrayList<>()).stream()
                .anyMatch(t -> t.getText().toString().equals("Partner offer")), 10000));
        // The paid item is tapped inside the article view, where the footer widget's rows are.
        Steps.tap(Steps.article(host), "Partner offer");
        assertTrue(host.screen(), host.idleUntil(() -> host.top() instanceof PaidRecommendationActivity, 10000));
        WebView page = AppHost.find(host.top().getWindow().getDecorView(), WebView.class, new ArrayList<>()).get(0);
        assertEquals(paid, shadowOf(page).getLastLoadedUrl());
    }

    private static List<String> requests() {
        // Read under the list's monitor; each request becomes one string so the asserts can match
        // whole entries.
        synchronized (Outbrain.REQUESTS) {
            return Outbrain.REQUESTS.stream().map(r -> r.getUrl() + " " + r.getWidgetId() + " " + r.getWidgetIndex())
                    .collect(Collectors.toList());
        }
    }
}
