package ie.brisavia.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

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

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import ie.brisavia.AppHost;
import ie.brisavia.BrisaViaActivity;
import stubserver.StubServer;

/** Ads from the start: banner, list MPU and native slots, in-article MPUs; none in an article with ads off. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class AdvertisingTest {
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
        assertTrue(host.screen(), host.idleUntil(() -> host.top() instanceof BrisaViaActivity
                && !Steps.sent("/1234/stub_app/news/home").isEmpty() && !Steps.sent("/1234/stub_app/news/home_list").isEmpty(), 30000));
        AdManagerAdRequest.Sent banner = Steps.sent("/1234/stub_app/news/home").get(0);
        assertEquals(Collections.singletonList("320x50"), banner.adSizes);
        assertEquals(Map.of("page_type", List.of("section"), "section", List.of("news/"), "gs_channels", List.of("gv_safe"),
                "CxSegments", List.of()), banner.request.getCustomTargeting());
        AdManagerAdRequest.Sent mpu = Steps.sent("/1234/stub_app/news/home_list").get(0);
        assertEquals(Collections.singletonList("300x250"), mpu.adSizes);
        assertEquals(banner.request.getCustomTargeting(), mpu.request.getCustomTargeting());
        assertEquals(Arrays.asList("MPU3"), Arrays.asList(mpu.request.getNetworkExtrasBundle(AdMobAdapter.class).getStringArray("pos")));
        boolean placeholdersShown = host.idleUntil(() -> host.screenTexts().containsAll(
                List.of("Ad\n/1234/stub_app/news/home", "Ad\n/1234/stub_app/news/home_list")), 10000);
        assertTrue(host.screen(), placeholdersShown);

        Steps.tap(host.top().getWindow().getDecorView(), "Council approves new harbour walkway");
        assertTrue(host.screen(), host.idleUntil(() -> Steps.html(host) != null && Steps.html(host).contains("article_mpu_ad"), 30000));
        Steps.reportNativeInserts(host);
        assertTrue(AdManagerAdRequest.SENT.toString(), host.idleUntil(() -> AdManagerAdRequest.SENT.stream()
                .anyMatch(s -> s.request.getCustomTargeting().containsKey("art_id")), 10000));
        AdManagerAdRequest.Sent inArticle = AdManagerAdRequest.SENT.stream()
                .filter(s -> s.request.getCustomTargeting().containsKey("art_id")).findFirst().get();
        assertEquals("/1234/stub_app/news", inArticle.adUnitId);
        assertEquals(List.of("41000001"), inArticle.request.getCustomTargeting().get("art_id"));
        assertEquals(List.of("mpu", "article_roadblock_1"), inArticle.request.getCustomTargeting().get("pos"));
        assertEquals(List.of("detail"), inArticle.request.getCustomTargeting().get("page_type"));
        assertEquals(List.of("gv_safe"), inArticle.request.getCustomTargeting().get("gs_channels"));
        assertEquals("one interstitial, for the section", 1, Steps.sent("/1234/stub_app/news/interstitial").size());
    }

    @Test
    public void nativeSlotIsRequestedWithItsPositionAndAnArticleWithAdsOffGetsNone() throws Exception {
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
        assertEquals(Collections.singletonList("native"), nativeAd.adSizes);
        assertEquals(Arrays.asList("native_1"), Arrays.asList(nativeAd.request.getNetworkExtrasBundle(AdMobAdapter.class).getStringArray("pos")));
        assertEquals(List.of("showbiz/"), nativeAd.request.getCustomTargeting().get("section"));
        boolean nativeShown = host.idleUntil(() -> host.screenTexts().contains("Ad: /1234/stub_app/showbiz/home_list"), 20000);
        assertTrue(host.screen(), nativeShown);

        assertTrue(host.screen(), host.idleUntil(() -> Steps.row(host, "Festival line-up revealed") != null, 30000));
        host.idleFor(1000);
        int before = AdManagerAdRequest.SENT.size();
        Steps.tap(host.top().getWindow().getDecorView(), "Festival line-up revealed");
        assertTrue(host.screen(), host.idleUntil(() -> Steps.html(host) != null && Steps.html(host).contains("Festival line-up revealed"), 30000));
        assertNotNull(Steps.html(host));
        Steps.reportNativeInserts(host);
        host.idleFor(2000);
        assertTrue(AdManagerAdRequest.SENT.toString(), AdManagerAdRequest.SENT.subList(before, AdManagerAdRequest.SENT.size()).stream()
                .noneMatch(s -> s.request.getCustomTargeting().containsKey("art_id") || s.adUnitId.endsWith("/home")));
        assertTrue(Steps.html(host), !Steps.html(host).contains("article_mpu_ad"));
    }
}
