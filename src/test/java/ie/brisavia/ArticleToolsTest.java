package ie.brisavia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.SeekBar;
import android.widget.Spinner;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import ie.brisavia.manager.BookmarkManager;
import ie.brisavia.manager.TextSizeManager;
import ie.independent.sundayworld.R;
import stubserver.StubServer;

/** The article toolbar and page tools: bookmarks, share, text size, and the session cookie for competitions. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class ArticleToolsTest {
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
        assertTrue(Articles.shown(host, R.id.btn_single_article_bookmark).isSelected());
        Articles.swipeTo(host, 3);
        Articles.waitForHeadline(host, "Storm clean-up continues across the coast");
        Articles.shown(host, R.id.btn_single_article_bookmark).performClick();
        Articles.shown(host, R.id.btn_single_article_bookmark).performClick();
        assertFalse(Articles.shown(host, R.id.btn_single_article_bookmark).isSelected());
        Articles.script(host).openBottomRelatedArticle("42000001", "Sport");
        Articles.waitForHeadline(host, "County final goes to a replay");
        Articles.shown(host, R.id.btn_single_article_bookmark).performClick();
        assertEquals(2, BookmarkManager.readBookmarks(host.top()).getArticles().size());

        host.back();
        host.back();
        System.out.println("=====BACK " + host.screen());
        assertTrue(host.screen(), Articles.tapText(host, "BOOKMARKS"));
        assertTrue(host.screen(), host.idleUntil(() -> host.screenTexts().contains("County final goes to a replay"), 10000));
        System.out.println("=====BM " + host.screen());
        assertTrue(host.screenTexts().indexOf("County final goes to a replay") < host.screenTexts().indexOf("Council approves new harbour walkway"));

        Spinner filter = (Spinner) host.top().findViewById(R.id.spinner_filterBy);
        for (int i = 0; i < filter.getCount(); i++) {
            System.out.println("=====FILTER " + filter.getItemAtPosition(i));
            if (filter.getItemAtPosition(i).toString().equalsIgnoreCase("Sport")) {
                filter.setSelection(i);
            }
        }
        assertTrue(host.screen(), host.idleUntil(() -> !host.screenTexts().contains("Council approves new harbour walkway"), 10000));
        assertTrue(host.screenTexts().contains("County final goes to a replay"));

        server.failing.set(true);
        int asked = server.requests.size();
        assertTrue(Articles.tapCard(host, "County final goes to a replay"));
        Articles.waitForHeadline(host, "County final goes to a replay");
        System.out.println("=====OFFLINE " + server.requests.subList(asked, server.requests.size()));
    }

    @Test
    public void shareOffersAChooserWithTheTitleAndUrl() throws Exception {
        AppHost host = Articles.openFirstCard(server);
        Articles.shown(host, R.id.btn_single_article_share).performClick();
        Intent chooser = shadowOf(host.top()).peekNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_SUBJECT), share.getStringExtra(Intent.EXTRA_SUBJECT).endsWith(": Council approves new harbour walkway"));
        assertEquals("https://www.sundayworld.com/news/harbour-walkway-approved-41000001.html", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void textSizeSliderIsSavedAndTheOpenArticleTakesItOnReturn() throws Exception {
        AppHost host = Articles.openFirstCard(server);
        ((DrawerLayout) host.top().findViewById(R.id.layout_mainDrawer)).openDrawer(GravityCompat.START, false);
        host.idleFor(500);
        System.out.println("=====DRAWER " + host.screen());
        for (android.widget.TextView t : Articles.find(host.top().findViewById(R.id.layout_menuContainer), android.widget.TextView.class, new ArrayList<>())) System.out.println("=====MENU " + t.getText() + " " + t.isShown());
        assertTrue(host.screen(), Articles.tapText(host, "Settings"));
        host.idleFor(500);
        System.out.println("=====SETTINGS " + host.screen());
        assertTrue(host.screen(), Articles.tapText(host, "Text size"));
        assertTrue(host.screen(), host.idleUntil(() -> host.top() instanceof TextResizerActivity, 10000));
        System.out.println("=====RESIZER " + host.screen());
        Articles.find(host.top().getWindow().getDecorView(), SeekBar.class, new ArrayList<>()).get(0).setProgress(12);
        assertEquals(20, TextSizeManager.readTextSize(host.top()));
        host.back();
        assertTrue(host.screen(), host.idleUntil(() -> "document.body.style.fontSize ='20px'".equals(Articles.lastScript(host)), 5000));
    }

    @Test
    public void competitionPagesGetNotLoggedInThenTheSessionCookieOnceSignedIn() throws Exception {
        AppHost host = Articles.openFirstCard(server);
        Articles.script(host).requestSessionCookie();
        assertTrue(host.idleUntil(() -> "qualifioUserNotLoggedIn();".equals(Articles.lastScript(host)), 5000));
        Articles.signIn(host, "quiz@example.com", "Quinn", "Player");
        Articles.script(host).requestSessionCookie();
        assertTrue(host.screen(), host.idleUntil(() -> Articles.lastScript(host) != null && Articles.lastScript(host).startsWith("setSessionCookie('glt_session=session-"), 10000));
        System.out.println("=====COOKIE " + Articles.lastScript(host));
        assertTrue(server.requests.stream().anyMatch(r -> r.startsWith("GET /gigya/session-cookie?appview=true&UID=")));
    }
}
