/*
 * Runs the widget update against a copy of the stub data whose config has no widget feed URL and
 * whose base feed URL is the site root, so the rows must come from the home section's RSS request.
 * Class setup copies the data tree, rewrites the config, starts one stub server for the class and
 * points the app's config and glitr URLs at it through system properties. The test then reuses
 * NewsWidgetTest.update to play the widget host and checks the titles, the requests and a row's
 * deep link.
 */
package ie.brisavia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import ie.brisavia.manager.config.ConfigFetcher;
import stubserver.StubServer;

/** The widget with no widget feed in the config: its list comes from the home section's RSS feed. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class NewsWidgetRssTest {
    private static StubServer server;

    /**
     * The served data with the widget feed URL empty. The RSS path puts the home section's path straight after
     * baseFeedUrl, so that is the site's root here.
     */
    @BeforeClass
    public static void servers() throws Exception {
        Path data = Files.createTempDirectory("widget-rss");
        Path from = new File("stubs/data").toPath();
        // Files.walk is closed by the try block and yields each directory before its entries, so a
        // target directory exists before any file is copied into it; the start directory
        // relativizes to an empty path and maps onto the temp directory itself.
        try (var files = Files.walk(from)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Path to = data.resolve(from.relativize(file).toString());
                if (Files.isDirectory(file)) {
                    Files.createDirectories(to);
                } else {
                    Files.copy(file, to);
                }
            }
        }
        Path config = data.resolve("config.json");
        // Each replacement must match the config text exactly, spaces included; if one misses,
        // replace leaves the text unchanged and the widget reads its own feed instead of RSS.
        Files.writeString(config, Files.readString(config, StandardCharsets.UTF_8)
                .replace("\"homeScreenWidgetFeedUrl\": \"{{BASE}}feeds/news.json?maxArticles=5\"", "\"homeScreenWidgetFeedUrl\": \"\"")
                .replace("\"baseFeedUrl\": \"{{BASE}}api\"", "\"baseFeedUrl\": \"{{BASE}}\""), StandardCharsets.UTF_8);
        server = new StubServer(data.toFile(), 0);
        server.start();
        // Set before any AppHost starts, so the app under test fetches from this server.
        System.setProperty(ConfigFetcher.CONFIG_URL_PROPERTY, server.configUrl());
        System.setProperty("sharedsdk.glitr.url", server.base() + "glitr");
    }

    @AfterClass
    public static void stopServers() {
        AppHost.stopServer(server);
    }

    @Test
    public void updateFillsTheListFromTheHomeSectionsRssFeed() throws Exception {
        AppHost host = new AppHost(server);
        host.startProviders();
        List<Intent> fillIns = new ArrayList<>();
        assertEquals(List.of("Storm clean-up continues across the coast", "Fuel prices fall for a third month"),
                NewsWidgetTest.update(host, fillIns));
        // The failure message lists every request the server saw. With the base at the root, the
        // home section "news/" follows it directly.
        assertTrue(server.requests.toString(), server.requests.contains("GET /news/?service=Rss"));
        assertTrue(server.requests.toString(), server.requests.contains("GET /images/green.png"));
        // Index 1 is the second row, matching the second title above.
        assertEquals("https://www.sundayworld.com/news/fuel-prices-fall-41000007.html", fillIns.get(1).getStringExtra("widget_deeplink_url"));
    }
}
