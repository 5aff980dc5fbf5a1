/*
 * Follows bookmarks from saving to reading offline. It bookmarks the first article, toggles the
 * position-3 article on and off, and bookmarks a related article opened through the page's script
 * bridge, so two remain. Back on the main screen it opens the Bookmarks section and expects the
 * newer bookmark above the older one. It then filters to News and opens the remaining bookmark
 * with the server failing, expecting the full text and no API or feed request. One StubServer
 * serves the class and is stopped after it.
 */
package ie.brisavia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Spinner;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import ie.brisavia.manager.BookmarkManager;
import ie.independent.sundayworld.R;
import stubserver.StubServer;

/** Bookmarks: saved and removed from the article toolbar, listed in the Bookmarks section. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class BookmarksTest {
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
    public void bookmarkedArticlesAreListedNewestFirstFilteredBySectionAndOpenWithoutTheNetwork() throws Exception {
        AppHost host = Articles.openFirstCard(server);
        Articles.shown(host, R.id.btn_single_article_bookmark).performClick();
        // The toolbar button's selected state shows the article is bookmarked.
        assertTrue(Articles.shown(host, R.id.btn_single_article_bookmark).isSelected());
        Articles.swipeTo(host, 3);
        Articles.waitForHeadline(host, "Storm clean-up continues across the coast");
        // Two taps on this article save and then remove it, so it must not count toward the total
        // below.
        Articles.shown(host, R.id.btn_single_article_bookmark).performClick();
        Articles.shown(host, R.id.btn_single_article_bookmark).performClick();
        assertFalse(Articles.shown(host, R.id.btn_single_article_bookmark).isSelected());
        // Opens a related article as the page's script would, by id and section name.
        Articles.script(host).openBottomRelatedArticle("42000001", "Sport");
        Articles.waitForHeadline(host, "County final goes to a replay");
        Articles.shown(host, R.id.btn_single_article_bookmark).performClick();
        // One from the first article and one from the related one; the toggled article adds none.
        assertEquals(2, BookmarkManager.readBookmarks(host.top()).getArticles().size());

        host.back();
        host.back();
        assertTrue(host.screen(), Articles.tapText(host, "BOOKMARKS"));
        // The sections pager smooth-scrolls to the next page; Robolectric does not draw, so the scroll is run to its end.
        host.idleFor(1000);
        // Every ViewPager on the screen is stepped, since the section pager is not singled out.
        for (androidx.viewpager.widget.ViewPager pager : AppHost.find(host.top().getWindow().getDecorView(), androidx.viewpager.widget.ViewPager.class, new ArrayList<>())) {
            pager.computeScroll();
        }
        assertTrue(host.screen(), host.idleUntil(() -> host.screenTexts().contains("County final goes to a replay"), 10000));
        // Newest first: the related article, bookmarked last, must come before the first article.
        assertTrue(host.screenTexts().indexOf("County final goes to a replay") < host.screenTexts().indexOf("Council approves new harbour walkway"));

        // The filter offers the sections that hold a bookmark (in the map's order, after "All bookmarks").
        Spinner filter = (Spinner) host.top().findViewById(R.id.spinner_filterBy);
        // Position 0 holds "All bookmarks", so the search for News starts at 1.
        int news = 1;
        while (!filter.getItemAtPosition(news).toString().equals("News")) {
            news++;
        }
        filter.setSelection(news);
        assertTrue(host.screen(), host.idleUntil(() -> !host.screenTexts().contains("County final goes to a replay"), 10000));
        assertTrue(host.screenTexts().contains("Council approves new harbour walkway"));

        // From here the server fails, so the article must open from what was saved with the
        // bookmark.
        server.failing.set(true);
        // Marks where the request log stood, so only the requests made after this point are
        // checked.
        int asked = server.requests.size();
        assertTrue(Articles.tapCard(host, "Council approves new harbour walkway"));
        String html = Articles.waitForHeadline(host, "Council approves new harbour walkway");
        assertTrue(html.contains("A public consultation on the detailed design will open next month."));
        // No article API or feed request may be made while the bookmark opens.
        assertTrue(server.requests.subList(asked, server.requests.size()).stream().noneMatch(r -> r.contains("/api") || r.contains("/feeds/")));
    }
}
