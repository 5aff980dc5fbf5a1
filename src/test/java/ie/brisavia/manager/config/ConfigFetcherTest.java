package ie.brisavia.manager.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.android.volley.VolleyError;
import com.sun.net.httpserver.HttpServer;

import ie.brisavia.model.generalconfig.GeneralConfig;
import ie.brisavia.net.NetworkClient;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The general config: one JSON document at the config URL becomes the GeneralConfig every screen starts from. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConfigFetcherTest {
    private static final String LAST_MODIFIED = "Tue, 01 Jul 2025 10:00:00 GMT";
    private static final String TEMPLATES = "\"articleTemplateDefault\":\"<p>{articleTitle}</p>\",\"articleTemplateFeatured\":\"f\","
            + "\"articleTemplateOpEd\":\"o\",\"articleTemplateListicle1\":\"l1\",\"articleTemplateListicle2\":\"l2\"";

    private HttpServer server;
    private String document;
    private GeneralConfig fetched;
    private VolleyError error;
    private boolean failed;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = document.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Last-Modified", LAST_MODIFIED);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        NetworkClient.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopServer() {
        server.stop(0);
        System.clearProperty(ConfigFetcher.CONFIG_URL_PROPERTY);
    }

    private void fetch(String path) throws InterruptedException {
        System.setProperty(ConfigFetcher.CONFIG_URL_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort() + path);
        new ConfigFetcher(false, "test", new ConfigFetcher.ConfigListener() {
            @Override
            public void onFetched(GeneralConfig generalConfig) {
                fetched = generalConfig;
            }

            @Override
            public void onError(VolleyError cause) {
                failed = true;
                error = cause;
            }
        }).getConfig(RuntimeEnvironment.getApplication());
        long deadline = System.currentTimeMillis() + 10_000;
        while (fetched == null && !failed && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void turnsTheDocumentIntoAGeneralConfig() throws Exception {
        document = "{\"sections\":{\"baseMobAd\":\"/1/site\",\"interstitialRateCapInSeconds\":120,"
                + "\"sections\":[{\"serviceName\":\"news/\",\"categoryName\":\"News\"},{\"serviceName\":\"sport/\",\"categoryName\":\"Sport\"}]},"
                + "\"htmlSnippets\":[{\"name\":\"gallery\",\"html\":\"<div>{image}</div>\"}],"
                + "\"articleTemplates\":{" + TEMPLATES + ",\"subscriptionsTemplate\":\"s\"},\"unknownKey\":1}";
        fetch("/config-full.json");

        assertNotNull("no config: " + error, fetched);
        assertEquals(ConfigFetcher.getConfigUrl(), "http://127.0.0.1:" + server.getAddress().getPort() + "/config-full.json");
        assertEquals("/1/site", fetched.getSections().getBaseMobAd());
        assertEquals(120, fetched.getSections().getInterstitialRateCapInSeconds());
        assertEquals(2, fetched.getSections().getSections().size());
        assertEquals("Sport", fetched.getSections().getSections().get(1).getCategoryName());
        assertEquals("gallery", fetched.getHtmlSnippets().get(0).getName());
        assertEquals("<div>{image}</div>", fetched.getHtmlSnippets().get(0).getHtml());
        assertEquals("<p>{articleTitle}</p>", fetched.getArticleTemplates().getArticleTemplateDefault());
        assertEquals("s", fetched.getArticleTemplates().getSubscriptionsTemplate());
        assertEquals(LAST_MODIFIED, fetched.getSectionsLastModified());
    }

    @Test
    public void aDocumentLackingATemplateIsAnError() throws Exception {
        document = "{\"sections\":{\"sections\":[]},\"htmlSnippets\":[],\"articleTemplates\":{" + TEMPLATES + "}}";
        fetch("/config-no-subscriptions-template.json");

        assertNull(fetched);
        assertEquals(true, failed);
    }
}
