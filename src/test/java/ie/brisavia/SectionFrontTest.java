/*
 * Walks one section front through its card list, paging, pull-to-refresh, a tab tap and a swipe,
 * and then opens a section whose feeds overlap. The list contents are read from the adapter rather
 * than from the views. kinds turns each item's class name into a word by dropping "Provider", and
 * articleIds keeps the ids of the article items in order. The server's request log proves which
 * feed pages were fetched, and AppStateManager's current section id shows where the pager ended
 * up.
 */
package ie.brisavia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.List;
import java.util.stream.Collectors;

import ie.brisavia.adapter.AbstractArticleAdapter;
import ie.brisavia.manager.AppStateManager;
import ie.brisavia.widget.listitemprovider.ArticleProvider;
import ie.independent.sundayworld.R;
import stubserver.StubServer;

/** Job 8: a section front lists its feeds' cards with the config's slots, pages on, refreshes, and follows tabs and swipes. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class SectionFrontTest {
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
    public void frontShowsCardsAndSlotsThenPagesRefreshesAndFollowsTabAndSwipe() throws Exception {
        AppHost host = new AppHost(server);
        host.launch();
        assertTrue(host.screen(), host.idleUntil(() -> host.top() instanceof BrisaViaActivity
                && host.screenTexts().contains("Rents rise again in every county"), 30000));
        assertTrue(host.screenTexts().containsAll(List.of("News", "PREMIUM")));
        RecyclerView list = Views.list(host.top());
        // Banner at 3, MPU at 4 of the first feed, widget at 7 (1-based, the onboarding row first).
        assertTrue(kinds(list).startsWith("SubscriberOnBoarding Article Article Banner Article MpuAd Article Widget Article"));

        // Scrolling far down makes the list ask for more. The log must then hold the news feed's
        // second page, starting at 5 after the first five articles, and the local feed's first
        // page of three.
        list.scrollBy(0, 3000);
        assertTrue(host.idleUntil(() -> kinds(list).endsWith("SubSectionHeader Article Article Article"), 20000));
        assertTrue(server.requests.containsAll(List.of("GET /feeds/news.json?initial=5&maxArticles=5",
                "GET /feeds/news-local.json?initial=0&maxArticles=3")));
        assertTrue(kinds(list).contains("Article HomeDeliverySubscribe Article"));

        // Clearing the log means the next check can only match a request made by the refresh,
        // since the same initial=0 line was already logged at start.
        server.requests.clear();
        SwipeRefreshLayout refresh = Views.shown(host.top(), SwipeRefreshLayout.class);
        // The refresh listener is kept in SwipeRefreshLayout's private mListener field. Reflection
        // calls it directly, as a finished pull would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        // A refresh fetches the news feed again from offset 0.
        assertTrue(host.idleUntil(() -> server.requests.contains("GET /feeds/news.json?initial=0&maxArticles=5"), 20000));

        RecyclerView tabs = host.top().findViewById(R.id.recyclerView_favourites);
        // The BOOKMARKS tab is the pager's second page, and tapping it makes bookmarks/ the
        // current section.
        Views.row(tabs, "BOOKMARKS").performClick();
        ViewPager pager = host.top().findViewById(R.id.vpSectionsPager);
        assertTrue(host.idleUntil(() -> pager.getCurrentItem() == 1, 5000));
        assertEquals("bookmarks/", AppStateManager.getInstance().getCurrentSectionId());
        // A swipe ends in this; the smooth scroll would need drawing, which Robolectric does not do.
        pager.setCurrentItem(0, false);
        assertTrue(host.idleUntil(() -> "news/".equals(AppStateManager.getInstance().getCurrentSectionId()), 5000));

        // Showbiz's second feed repeats 43000001 of its first; the list fits the screen, so it is asked for at once.
        AppStateManager.getInstance().setSelectedSection("showbiz/");
        assertTrue(host.screen(), host.idleUntil(() -> articleIds(host).contains("43100001"), 30000));
        // 43000001 appears only once, so the repeat from the second feed is dropped and 43100001
        // comes last.
        assertEquals(List.of("43000001", "43000002", "43000003", "43000004", "43100001"), articleIds(host));
    }

    static List<String> articleIds(AppHost host) {
        RecyclerView list = Views.list(host.top());
        // When there is no list yet, this returns an empty list instead of failing, so idleUntil
        // can poll it before the front is built.
        return list == null ? List.of() : ((AbstractArticleAdapter) list.getAdapter()).getItems().stream()
                .filter(item -> item instanceof ArticleProvider)
                .map(item -> ((ArticleProvider) item).getArticle().getId()).collect(Collectors.toList());
    }

    static String kinds(RecyclerView list) {
        return ((AbstractArticleAdapter) list.getAdapter()).getItems().stream()
                .map(item -> item.getClass().getSimpleName().replace("Provider", "")).collect(Collectors.joining(" "));
    }
}
