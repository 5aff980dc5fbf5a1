/*
 * Checks app start-up under Robolectric, with one local server per class. The first test seeds a
 * saved favourite without the first-use flag, launches, and checks that the favourite was wiped.
 * It also checks the config the app state holds after loading: section order with Bookmarks last,
 * values a sub-section takes from its parent, each sub-section's parenthood path, and Bookmarks'
 * colour. The second test calls CacheUtils.clearCacheFolder directly, without launching, on two
 * files of different ages.
 */
package ie.brisavia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import ie.brisavia.manager.AppStateManager;
import ie.brisavia.model.generalconfig.Section;
import ie.brisavia.model.generalconfig.Sections;
import ie.brisavia.util.CacheUtils;
import stubserver.StubServer;

/** Job 1: the first start wipes what an older install left, and the served config is set up for every screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class LaunchTest {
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
    public void firstStartWipesOldSettingsAndSetsUpTheConfigsSectionsWithBookmarksAppended() throws Exception {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("BrisaVia", Context.MODE_PRIVATE);
        // No is_first_use flag is written, so this launch counts as a first start and the Sport
        // favourite is expected to go.
        prefs.edit().putString("favourites", "{\"favourites\":[{\"id\":\"sport/\"}]}").commit();
        AppHost host = new AppHost(server);
        host.launch();
        assertTrue(host.screen(), host.idleUntil(() -> host.top() instanceof BrisaViaActivity
                && host.screenTexts().contains("Council approves new harbour walkway"), 30000));
        // The default of true means this passes only if the launch actually wrote false.
        assertFalse(prefs.getBoolean("is_first_use", true));
        // The old favourite went with the wipe: the reserved sections are the tabs.
        assertTrue(host.screenTexts().containsAll(List.of("NEWS", "BOOKMARKS")));
        assertFalse(host.screenTexts().contains("SPORT"));

        Sections config = AppStateManager.getInstance().getAppSectionsConfig().getValue();
        assertEquals(List.of("news/", "sport/", "showbiz/", "bookmarks/"),
                config.getSections().stream().map(Section::getServiceName).collect(Collectors.toList()));
        // Index 1 is sport/ in the order checked above, and its first sub-section is the fixtures
        // section.
        Section sport = config.getSections().get(1);
        Section fixtures = sport.getSections().get(0);
        // A sub-section without its own colours, ad unit or providers takes its parent's.
        assertEquals(Color.rgb(40, 80, 190), fixtures.getCategoryHexColor());
        // assertSame requires the very same providers object, not an equal copy.
        assertSame(sport.getProviders(), fixtures.getProviders());
        // The parenthood path runs from the section itself up to its parent: news/local/ and then
        // news/.
        assertArrayEquals(new String[]{"news/local/", "news/"}, config.getSections().get(0).getSections().get(0).getParenthood());
        // Bookmarks takes the application colour.
        assertEquals(Color.rgb(190, 40, 40), config.getSections().get(3).getCategoryHexColor());
    }

    @Test
    public void laterStartsTrimCacheFilesOlderThanAWeek() throws Exception {
        File dir = new File(CacheUtils.getCacheFile(RuntimeEnvironment.getApplication()), "trim");
        dir.mkdirs();
        File old = new File(dir, "old");
        File fresh = new File(dir, "fresh");
        Files.writeString(old.toPath(), "old");
        Files.writeString(fresh.toPath(), "fresh");
        // Eight days back is past the seven-day limit passed below; the fresh file keeps its
        // current time and must survive.
        old.setLastModified(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(8));
        CacheUtils.clearCacheFolder(CacheUtils.getCacheFile(RuntimeEnvironment.getApplication()), 7);
        assertFalse(old.exists());
        assertTrue(fresh.exists());
    }
}
