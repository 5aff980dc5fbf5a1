/*
 * Checks the ad requests the app builds and the ad views it shows, reading requests through
 * Steps.sent, filtered by ad unit path. The single test launches the app and checks the section
 * banner's and list MPU's sizes, targeting and position extra. It then opens an article and checks
 * the in-article request and the one interstitial load. Finally it goes back and forth between
 * articles to show that the interstitial appears on the next article open and is neither loaded
 * nor shown again within the cap. Later counts depend on requests made earlier in the same run.
 */
package ie.brisavia.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import ie.brisavia.AppHost;
import ie.brisavia.BrisaViaActivity;
import stubserver.StubServer;

/**
 * Ads from the start: the banner, the list MPU and the in-article MPU carry the configured units and targeting; the
 * interstitial shows on opening an article, at most once per rate cap.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class AdvertisingTest {
    /**
     * One stub server for the class, started before and stopped after its tests.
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
    public void sectionAndArticleAdsAreRequestedWithTheConfiguredUnitsAndTargetingAndShown() throws Exception {
        AppHost host = new AppHost(server);
        host.launch();
        // Waits until both section units have been requested, not only until the screen shows,
        // because the request lists are read straight afterwards.
        assertTrue(host.screen(), host.idleUntil(() -> host.top() instanceof BrisaViaActivity
                && !Steps.sent("/1234/stub_app/news/home").isEmpty() && !Steps.sent("/1234/stub_app/news/home_list").isEmpty(), 30000));
        AdManagerAdRequest.Sent banner = Steps.sent("/1234/stub_app/news/home").get(0);
        assertEquals(Collections.singletonList("320x50"), banner.adSizes);
        // Both section slots share this one targeting map; map equality means neither may carry an
        // extra key, and the segment list must be present but empty.
        assertEquals(Map.of("page_type", List.of("section"), "section", List.of("news/"), "gs_channels", List.of("gv_safe"),
                "CxSegments", List.of()), banner.request.getCustomTargeting());
        AdManagerAdRequest.Sent mpu = Steps.sent("/1234/stub_app/news/home_list").get(0);
        assertEquals(Collections.singletonList("300x250"), mpu.adSizes);
        assertEquals(banner.request.getCustomTargeting(), mpu.request.getCustomTargeting());
        // The list MPU's position travels in the AdMob network extras bundle, not in custom
        // targeting.
        assertEquals(Arrays.asList("MPU3"), Arrays.asList(mpu.request.getNetworkExtrasBundle(AdMobAdapter.class).getStringArray("pos")));
        // A shown slot renders as "Ad" and its unit path on the next line, so this checks that
        // each requested slot was also displayed.
        boolean placeholdersShown = host.idleUntil(() -> host.screenTexts().containsAll(
                List.of("Ad\n/1234/stub_app/news/home", "Ad\n/1234/stub_app/news/home_list")), 10000);
        assertTrue(host.screen(), placeholdersShown);

        Steps.tap(host.top().getWindow().getDecorView(), "Council approves new harbour walkway");
        assertTrue(host.screen(), host.idleUntil(() -> Steps.html(host) != null && Steps.html(host).contains("article_mpu_ad"), 30000));
        Steps.reportNativeInserts(host);
        assertTrue(AdManagerAdRequest.SENT.toString(), host.idleUntil(() -> AdManagerAdRequest.SENT.stream()
                .anyMatch(s -> s.request.getCustomTargeting().containsKey("art_id")), 10000));
        // The in-article request is told apart by its art_id key; its unit is the section unit
        // with no slot suffix.
        AdManagerAdRequest.Sent inArticle = AdManagerAdRequest.SENT.stream()
                .filter(s -> s.request.getCustomTargeting().containsKey("art_id")).findFirst().get();
        assertEquals("/1234/stub_app/news", inArticle.adUnitId);
        assertEquals(List.of("41000001"), inArticle.request.getCustomTargeting().get("art_id"));
        assertEquals(List.of("mpu", "article_roadblock_1"), inArticle.request.getCustomTargeting().get("pos"));
        assertEquals(List.of("detail"), inArticle.request.getCustomTargeting().get("page_type"));
        assertEquals(List.of("gv_safe"), inArticle.request.getCustomTargeting().get("gs_channels"));
        assertEquals("one interstitial, for the section", 1, Steps.sent("/1234/stub_app/news/interstitial").size());

        // The interstitial loaded with the first article shows on opening the next one; closed, then another article
        // within the rate cap (600 s): no second interstitial, and none loaded.
        String interstitial = "Ad\n/1234/stub_app/news/interstitial\n\nTap to close";
        assertFalse(host.screen(), host.screenTexts().contains(interstitial));
        // Back to the section list; the interstitial loaded with the first article is held until
        // another article opens.
        host.back();
        assertTrue(host.screen(), host.idleUntil(() -> host.screenTexts().contains("Rents rise again in every county"), 10000));
        Steps.tap(host.top().getWindow().getDecorView(), "Rents rise again in every county");
        assertTrue(host.screen(), host.idleUntil(() -> host.screenTexts().contains(interstitial), 10000));
        // The interstitial is shown in a dialog, so the tap goes to the latest dialog's window,
        // not the activity's.
        Steps.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), interstitial);
        host.back();
        assertTrue(host.screen(), host.idleUntil(() -> host.screenTexts().contains("Council approves new harbour walkway"), 10000));
        Steps.tap(host.top().getWindow().getDecorView(), "Council approves new harbour walkway");
        assertTrue(host.screen(), host.idleUntil(() -> Steps.html(host) != null && Steps.html(host).contains("Council approves"), 10000));
        // A fixed second of idling gives a capped interstitial time to appear before asserting
        // that it did not and that no second load went out.
        host.idleFor(1000);
        assertFalse(host.screen(), host.screenTexts().contains(interstitial));
        assertEquals(1, Steps.sent("/1234/stub_app/news/interstitial").size());
    }
}
