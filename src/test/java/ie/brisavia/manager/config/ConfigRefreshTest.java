/*
 * Drives GeneralConfigManager's refresh check against a StubServer that serves an edited copy of
 * the stub config. Once the first config is obtained, checkForRefreshedConfig sends a HEAD request
 * for config.json. While the served Last-Modified stays the same, no update is flagged. After the
 * server's value changes, isConfigUpdateAvailable turns true. idleUntil pumps the main looper so
 * that network answers reach the manager.
 */
package ie.brisavia.manager.config;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.android.volley.VolleyError;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import ie.brisavia.model.generalconfig.GeneralConfig;
import ie.brisavia.model.generalconfig.Sections;
import ie.brisavia.model.generalconfig.Snippet;
import ie.brisavia.net.NetworkClient;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/** The refresh check a resume makes: only a Last-Modified other than the current config's stages a refresh. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConfigRefreshTest {
    private StubServer server;
    private boolean obtained;

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty(ConfigFetcher.CONFIG_URL_PROPERTY);
    }

    @Test
    public void onlyANewerLastModifiedStagesARefresh() throws Exception {
        // The served config without its rate cap, so that two checks may follow each other.
        File data = Files.createTempDirectory("config").toFile();
        ObjectMapper mapper = new ObjectMapper();
        // Read relative to the working directory the tests run in; only one key is changed before
        // the copy is served.
        ObjectNode config = (ObjectNode) mapper.readTree(new File("stubs/data/config.json"));
        config.put("configRefreshRateCapInSeconds", 0);
        mapper.writeValue(new File(data, "config.json"), config);
        server = new StubServer(data, 0);
        server.start();
        System.setProperty(ConfigFetcher.CONFIG_URL_PROPERTY, server.configUrl());
        NetworkClient.init(RuntimeEnvironment.getApplication());
        // A singleton, so the config URL property and NetworkClient are set up before it makes its
        // first request.
        GeneralConfigManager manager = GeneralConfigManager.getInstance(RuntimeEnvironment.getApplication());
        manager.getConfig(new GeneralConfigManager.ConfigListener() {
            @Override
            public void onConfigObtained(Sections sections, GeneralConfig.ArticleTemplates templates, ArrayList<Snippet> snippets) {
                obtained = true;
            }

            @Override
            public void onConfigError(VolleyError cause) {
            }
        });
        // The first fetch must finish before any check, since the check compares against the
        // current config's Last-Modified.
        assertTrue(idleUntil(() -> obtained, 10000));

        manager.checkForRefreshedConfig();
        // Waiting for the HEAD request to reach the server is not enough: the condition on the
        // next line never holds, so it always idles the full 500 ms to let the answer arrive
        // before asserting that nothing was staged.
        assertTrue(idleUntil(() -> server.requests.contains("HEAD /config.json"), 10000));
        idleUntil(() -> false, 500);
        assertFalse(manager.isConfigUpdateAvailable());

        // Any value other than the one served so far counts as newer; the check then runs again
        // against the changed header.
        server.lastModified = "Fri, 11 Dec 2026 09:00:00 GMT";
        manager.checkForRefreshedConfig();
        assertTrue(idleUntil(manager::isConfigUpdateAvailable, 10000));
    }

    /** Runs the main looper while the network threads answer, for at most the given time. */
    private static boolean idleUntil(BooleanSupplier condition, long millis) throws InterruptedException {
        // The condition is tested before each idle, so one already true returns at once without
        // idling; once the deadline has passed it returns false.
        long deadline = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                return false;
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return true;
    }
}
