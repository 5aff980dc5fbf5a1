/*
 * Drives the favourites flow end to end under Robolectric, against a local server that AppHost
 * starts once for the class and stops afterwards. The one test seeds the "BrisaVia" preferences
 * with a saved favourites list and launches the app. It then reads the tab strip through tabs()
 * after each change. It stars and unstars sections in the side menu, drags a row with touch() and
 * removes a row in FavouritesActivity, and finally compares the JSON written back to preferences.
 * Every step waits with idleUntil before the next, because tabs and screens change asynchronously.
 */
package ie.brisavia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import ie.brisavia.widget.sortablelistview.FavouritesListView;
import ie.independent.sundayworld.R;
import stubserver.StubServer;

/** Job 17: favourites kept from an earlier run, starred in the menu, reordered and removed on the Favourites screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class FavouritesTest {
    /**
     * Shared by every test in the class: servers() sets it before any test runs and stopServers()
     * closes it after the last.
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
    public void favouritesSurviveARestartFollowTheStarAndTheFavouritesScreen() throws Exception {
        // What an earlier run left: Showbiz first, a section the config no longer has, a repeat; News is reserved.
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("BrisaVia", Context.MODE_PRIVATE);
        // With is_first_use false, the launch does not treat this as a first start, which would
        // wipe the saved favourites (see LaunchTest). commit() writes synchronously, so the values
        // are stored before launch reads them.
        prefs.edit().putBoolean("is_first_use", false).putString("favourites",
                "{\"favourites\":[{\"id\":\"showbiz/\"},{\"id\":\"gone/\"},{\"id\":\"showbiz/\"},{\"id\":\"bookmarks/\"}]}").commit();
        AppHost host = new AppHost(server);
        host.launch();
        assertTrue(host.screen(), host.idleUntil(() -> host.top() instanceof BrisaViaActivity
                && host.screenTexts().contains("Council approves new harbour walkway"), 30000));
        // Of the four saved entries, the unknown section and the second Showbiz are dropped, and
        // News leads although it was never saved, which leaves three tabs.
        assertEquals(List.of("NEWS", "SHOWBIZ", "BOOKMARKS"), tabs(host));

        // Starring Sport appends it after the current tabs. Unstarring Showbiz then removes it, so
        // Sport ends up after Bookmarks.
        Views.row(Views.openMenu(host), "Sport").findViewById(R.id.imageView_favouriteSwitch).performClick();
        assertTrue(host.idleUntil(() -> tabs(host).contains("SPORT"), 5000));
        Views.row(Views.menu(host), "Showbiz").findViewById(R.id.imageView_favouriteSwitch).performClick();
        assertTrue(host.idleUntil(() -> !tabs(host).contains("SHOWBIZ"), 5000));
        assertEquals(List.of("NEWS", "BOOKMARKS", "SPORT"), tabs(host));

        Views.row(Views.openMenu(host), "Edit favourites").performClick();
        assertTrue(host.idleUntil(() -> host.top() instanceof FavouritesActivity, 5000));
        // A short fixed wait, so the list has laid out its rows before their tops and heights are
        // read for the drag.
        host.idleFor(500);
        FavouritesListView list = Views.shown(host.top(), FavouritesListView.class);
        // Reserved ones have no remove star.
        assertEquals(View.GONE, Views.row(list, "News").findViewById(R.id.imageView_removeFavourite).getVisibility());
        assertEquals(View.GONE, Views.row(list, "Bookmarks").findViewById(R.id.imageView_removeFavourite).getVisibility());
        // Touch and hold Sport, drag it onto Bookmarks, let go.
        View sport = Views.row(list, "Sport");
        // Position and id 2 are Sport's index in the list News, Bookmarks, Sport, counting from
        // zero.
        list.getOnItemLongClickListener().onItemLongClick(list, sport, 2, 2);
        View bookmarks = Views.row(list, "Bookmarks");
        // Both the move and the release aim at Bookmarks' vertical centre. For example, a row with
        // top 100 and height 60 gives y 130. Dropping there puts Sport in Bookmarks' place, so the
        // tabs become News, Sport, Bookmarks.
        touch(list, MotionEvent.ACTION_MOVE, bookmarks.getTop() + bookmarks.getHeight() / 2);
        touch(list, MotionEvent.ACTION_UP, bookmarks.getTop() + bookmarks.getHeight() / 2);
        host.back();
        assertTrue(host.idleUntil(() -> tabs(host).equals(List.of("NEWS", "SPORT", "BOOKMARKS")), 5000));

        Views.row(Views.openMenu(host), "Edit favourites").performClick();
        assertTrue(host.idleUntil(() -> host.top() instanceof FavouritesActivity, 5000));
        host.idleFor(500);
        Views.row(Views.shown(host.top(), FavouritesListView.class), "Sport").findViewById(R.id.imageView_removeFavourite).performClick();
        host.back();
        assertTrue(host.idleUntil(() -> tabs(host).equals(List.of("NEWS", "BOOKMARKS")), 5000));
        // The "stability":0 fields are stripped first, so only the ids and their order are
        // compared. After Sport's removal, only the two reserved sections remain.
        assertEquals("{\"favourites\":[{\"id\":\"news/\"},{\"id\":\"bookmarks/\"}]}",
                prefs.getString("favourites", "").replace("\"stability\":0,", ""));
    }

    /**
     * Sends a single event at the list's horizontal centre straight to onTouchEvent, bypassing
     * dispatch. Down time and event time are both now, and the event goes back to the pool after
     * use because obtain() took it from there.
     */
    private static void touch(ListView list, int action, int y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, list.getWidth() / 2f, y, 0);
        list.onTouchEvent(event);
        event.recycle();
    }

    /**
     * Collects the names of the tab RecyclerView's attached children, in order. While another
     * screen is on top, the view is absent and the result is an empty list rather than an
     * exception, so it can be polled across screen changes. Tabs scrolled out of view are not
     * counted.
     */
    private static List<String> tabs(AppHost host) {
        RecyclerView tabs = host.top().findViewById(R.id.recyclerView_favourites);
        List<String> names = new ArrayList<>();
        for (int i = 0; tabs != null && i < tabs.getChildCount(); i++) {
            names.add(((android.widget.TextView) tabs.getChildAt(i).findViewById(R.id.textView_sectionName)).getText().toString());
        }
        return names;
    }
}
