/*
 * Checks the Showbiz section's native ad slot and sponsored row, and that an article opened from
 * its recommendation widget sends no article or banner ad request. Requests are read from
 * AdManagerAdRequest.SENT, and the size taken just before the tap marks where the article's
 * requests begin. The recommendation answer is added after launch but before the section opens, so
 * the section's widget has an item to tap.
 */
package ie.brisavia.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.outbrain.OBSDK.Entities.OBRecommendation;
import com.outbrain.OBSDK.Outbrain;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import ie.brisavia.AppHost;
import ie.brisavia.BrisaViaActivity;
import stubserver.StubServer;

/**
 * Ads in a section with a native and a sponsored slot (own class: the favourites and selected section are
 * process-wide), and none in an article with ads switched off.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class SectionSlotsAndAdsOffTest {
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
    public void nativeAndSponsoredSlotsAreFilledAndAnArticleWithAdsOffGetsNone() throws Exception {
        AppHost host = new AppHost(server);
        host.launch();
        assertTrue(host.screen(), host.idleUntil(() -> host.top() instanceof BrisaViaActivity
                && host.screenTexts().contains("Council approves new harbour walkway"), 30000));
        Outbrain.ANSWER.add(new OBRecommendation("Festival line-up revealed", "Sunday World",
                "https://www.sundayworld.com/showbiz/festival-line-up-43900001.html", false));
        Steps.star("showbiz/");
        host.idleFor(500);
        Steps.openSection(host, "SHOWBIZ", "Band announces reunion tour");
        assertTrue(AdManagerAdRequest.SENT.toString(), host.idleUntil(() -> !Steps.sent("/1234/stub_app/showbiz/home_list").isEmpty(), 30000));
        AdManagerAdRequest.Sent nativeAd = Steps.sent("/1234/stub_app/showbiz/home_list").get(0);
        // Here the list slot is native, with position native_1 in the AdMob extras, and its
        // targeting names the showbiz section.
        assertEquals(Collections.singletonList("native"), nativeAd.adSizes);
        assertEquals(Arrays.asList("native_1"), Arrays.asList(nativeAd.request.getNetworkExtrasBundle(AdMobAdapter.class).getStringArray("pos")));
        assertEquals(List.of("showbiz/"), nativeAd.request.getCustomTargeting().get("section"));
        // A filled native slot shows as "Ad: " followed by the unit path.
        boolean nativeShown = host.idleUntil(() -> host.screenTexts().contains("Ad: /1234/stub_app/showbiz/home_list"), 20000);
        assertTrue(host.screen(), nativeShown);
        RecyclerView list = (RecyclerView) Steps.row(host, "Band announces reunion tour").getParent();
        // Each poll jumps to the last item so lower rows get bound; the sponsored row must also
        // carry a "Sponsored" label.
        assertTrue(host.screen(), host.idleUntil(() -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            View sponsored = Steps.row(host, "Partner content: winter breaks");
            return sponsored != null && AppHost.find(sponsored, TextView.class, new ArrayList<>()).stream()
                    .anyMatch(t -> t.getText().toString().equals("Sponsored"));
        }, 20000));
        // Back to the top, so the next search scrolls down from the first row.
        list.scrollToPosition(0);

        int[] at = {0};
        assertTrue(host.screen(), host.idleUntil(() -> Steps.scrolledTo(host, list, "Festival line-up revealed", at) != null, 30000));
        // The idle lets requests from scrolling land before the count is taken, so they are not
        // counted against the article.
        host.idleFor(1000);
        int before = AdManagerAdRequest.SENT.size();
        Steps.tap(host.top().getWindow().getDecorView(), "Festival line-up revealed");
        assertTrue(host.screen(), host.idleUntil(() -> Steps.html(host) != null && Steps.html(host).contains("Festival line-up revealed"), 30000));
        Steps.reportNativeInserts(host);
        host.idleFor(2000);
        // Only requests after the count are checked: none may carry art_id, the in-article key, or
        // use a unit ending in /home, the banner unit.
        assertTrue(AdManagerAdRequest.SENT.toString(), AdManagerAdRequest.SENT.subList(before, AdManagerAdRequest.SENT.size()).stream()
                .noneMatch(s -> s.request.getCustomTargeting().containsKey("art_id") || s.adUnitId.endsWith("/home")));
        // The page HTML must also lack the article MPU placeholder that articles with ads on
        // carry.
        assertTrue(Steps.html(host), !Steps.html(host).contains("article_mpu_ad"));
    }
}
