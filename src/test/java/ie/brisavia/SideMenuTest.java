/*
 * Checks the side menu's entries in order, then follows sub-section drill-downs, a section given
 * by a URL, the sign-in dialog and the screen behind each fixed entry. names reads the first
 * TextView of each ListView child, so it sees only the rows that are currently laid out. A
 * drill-down goes through a row's open-subsections icon and is undone with the visible back arrow
 * in the menu container. The idleFor(300) after each tap lets the menu swap its list before the
 * test reads it. open remembers the activity in front, taps an entry, waits for a different
 * activity, records that activity's class and goes back.
 */
package ie.brisavia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import ie.independent.sundayworld.R;
import stubserver.StubServer;

/** Job 16: the side menu lists favourites, then the other sections, then the fixed entries, and each opens its place. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class SideMenuTest {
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
    public void menuOpensSectionsSubSectionsUrlSectionsAndTheFixedEntriesScreens() throws Exception {
        AppHost host = new AppHost(server);
        host.launch();
        assertTrue(host.screen(), host.idleUntil(() -> host.top() instanceof BrisaViaActivity
                && host.screenTexts().contains("Council approves new harbour walkway"), 30000));
        // The whole visible menu is compared in order, so any added, removed or reordered entry
        // fails here.
        assertEquals(List.of("ePaper", "News", "Bookmarks", "Sport", "Showbiz", "Puzzles", "Edit favourites", "Get in touch", "Settings",
                "Feature tips", "Log in or register", "Terms of use", "Privacy policy"), names(Views.openMenu(host)));

        Views.row(Views.menu(host), "Sport").performClick();
        // Sport opens its front, and the wait needs both Views.scrolls and a Sport headline on
        // screen.
        assertTrue(host.screen(), host.idleUntil(() -> Views.scrolls(host) && host.screenTexts().contains("County final goes to a replay"), 20000));

        Views.row(Views.openMenu(host), "News").findViewById(R.id.imageView_openSubsections).performClick();
        host.idleFor(300);
        // News's sub-sections replace the top-level entries in the same ListView.
        assertEquals(List.of("Local News", "World News", "Reader offers"), names(Views.menu(host)));
        shownBackArrow(host).performClick();
        host.idleFor(300);
        // The back arrow restores the top level, where News is second, after ePaper.
        assertEquals("News", names(Views.menu(host)).get(1));
        Views.row(Views.menu(host), "News").findViewById(R.id.imageView_openSubsections).performClick();
        host.idleFor(300);
        // Tapping a sub-section opens its front, just as a top-level section does.
        Views.row(Views.menu(host), "World News").performClick();
        assertTrue(host.screen(), host.idleUntil(() -> Views.scrolls(host) && host.screenTexts().contains("Climate summit ends with agreement"), 20000));

        Views.openMenu(host);
        // After it is reopened, the menu is taken back with the arrow before the top-level entries
        // are looked up.
        shownBackArrow(host).performClick();
        host.idleFor(300);
        Views.row(Views.menu(host), "Log in or register").performClick();
        assertTrue(host.screen(), host.idleUntil(() -> host.screenTexts().contains("Sign in"), 20000));
        // Closes the sign-in dialog so that the menu under it can be used again.
        ShadowDialog.getLatestDialog().cancel();

        // A section named by a URL opens in the in-app browser.
        Views.row(Views.menu(host), "Sport").findViewById(R.id.imageView_openSubsections).performClick();
        host.idleFor(300);
        Views.row(Views.menu(host), "Fixtures").performClick();
        assertTrue(host.idleUntil(() -> host.top() instanceof WebBrowserActivity, 20000));
        // The browser gets its address in the "url" extra, which is the server base plus
        // pages/fixtures.html.
        assertEquals(server.base() + "pages/fixtures.html", host.top().getIntent().getStringExtra("url"));
        host.back();
        shownBackArrow(host).performClick();
        host.idleFor(300);

        // Settings opens a sub-list in the menu, not a new screen.
        Views.row(Views.menu(host), "Settings").performClick();
        host.idleFor(300);
        assertEquals(List.of("Text size", "Notifications", "Ad privacy"), names(Views.menu(host)));
        assertEquals(TextResizerActivity.class, open(host, "Text size"));
        shownBackArrow(host).performClick();
        host.idleFor(300);
        assertEquals(FavouritesActivity.class, open(host, "Edit favourites"));
        assertEquals(FeatureTipsActivity.class, open(host, "Feature tips"));
        assertEquals(PuzzlesActivity.class, open(host, "Puzzles"));
        assertEquals(WebBrowserActivity.class, open(host, "Terms of use"));
        assertEquals(WebBrowserActivity.class, open(host, "Privacy policy"));
    }

    /** Taps a menu entry and returns the screen it opened, then goes back. */
    private static Class<?> open(AppHost host, String entry) throws Exception {
        Activity main = host.top();
        Views.row(Views.openMenu(host), entry).performClick();
        // The result of idleUntil is ignored. If no new screen appears within 20 s, the class
        // recorded is that of the main activity, and the caller's assertEquals fails.
        host.idleUntil(() -> host.top() != main, 20000);
        Class<?> opened = host.top().getClass();
        host.back();
        return opened;
    }

    private static View shownBackArrow(AppHost host) {
        for (View arrow : Views.find(host.top().findViewById(R.id.layout_menuContainer), View.class)) {
            // Both the id and visibility must match, because only the shown arrow belongs to the
            // current menu level; if none is found, null is returned.
            if (arrow.getId() == R.id.imageView_previousSection && arrow.isShown()) {
                return arrow;
            }
        }
        return null;
    }

    private static List<String> names(ListView menu) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < menu.getChildCount(); i++) {
            // A row's label is taken to be the first TextView that find returns inside it.
            names.add(Views.find(menu.getChildAt(i), TextView.class).get(0).getText().toString());
        }
        return names;
    }
}
