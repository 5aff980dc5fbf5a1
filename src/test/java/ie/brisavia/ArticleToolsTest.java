/*
 * Exercises the article page's tools on the news front's first free article. The share button must
 * start a chooser wrapping an ACTION_SEND intent with the article's title and URL. The Settings
 * text-size slider must store a size that the open article applies by script on return. The page's
 * session-cookie request must get a not-logged-in script before sign-in and a session-cookie
 * script after it, fetched from the server. All tests share one StubServer, started before them
 * and stopped after.
 */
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

/** The article toolbar and page tools: share, text size, and the session cookie for competitions. */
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
    public void shareOffersAChooserWithTheTitleAndUrl() throws Exception {
        AppHost host = Articles.openFirstCard(server);
        Articles.shown(host, R.id.btn_single_article_share).performClick();
        // peekNextStartedActivity reads the intent the click started without taking it off
        // Robolectric's queue.
        Intent chooser = shadowOf(host.top()).peekNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // Only the end of the subject is fixed; whatever precedes the colon is not checked here.
        assertTrue(share.getStringExtra(Intent.EXTRA_SUBJECT), share.getStringExtra(Intent.EXTRA_SUBJECT).endsWith(": Council approves new harbour walkway"));
        assertEquals("https://www.sundayworld.com/news/harbour-walkway-approved-41000001.html", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void textSizeSliderIsSavedAndTheOpenArticleTakesItOnReturn() throws Exception {
        AppHost host = Articles.openFirstCard(server);
        ((DrawerLayout) host.top().findViewById(R.id.layout_mainDrawer)).openDrawer(GravityCompat.START, false);
        // The idle lets the drawer, opened without animation, lay out its rows before Settings is
        // searched for.
        host.idleFor(500);
        assertTrue(host.screen(), Articles.tapText(host, "Settings"));
        host.idleFor(500);
        assertTrue(host.screen(), Articles.tapText(host, "Text size"));
        assertTrue(host.screen(), host.idleUntil(() -> host.top() instanceof TextResizerActivity, 10000));
        // The first SeekBar on the screen is taken as the slider; progress 12 must be saved as
        // size 20, as the next line checks.
        AppHost.find(host.top().getWindow().getDecorView(), SeekBar.class, new ArrayList<>()).get(0).setProgress(12);
        assertEquals(20, TextSizeManager.readTextSize(host.top()));
        host.back();
        // The article applies the size by running a script, so the last evaluated JavaScript is
        // compared as text.
        assertTrue(host.screen(), host.idleUntil(() -> "document.body.style.fontSize ='20px'".equals(Articles.lastScript(host)), 5000));
    }

    @Test
    public void competitionPagesGetNotLoggedInThenTheSessionCookieOnceSignedIn() throws Exception {
        AppHost host = Articles.openFirstCard(server);
        // Called straight on the page's bridge, as the competition page's script would, while no
        // one is signed in.
        Articles.script(host).requestSessionCookie();
        assertTrue(host.idleUntil(() -> "qualifioUserNotLoggedIn();".equals(Articles.lastScript(host)), 5000));
        Articles.signIn(host, "quiz@example.com", "Quinn", "Player");
        Articles.script(host).requestSessionCookie();
        // Only the start of the script is fixed, because the rest of the cookie value comes from
        // the server.
        assertTrue(host.screen(), host.idleUntil(() -> Articles.lastScript(host) != null && Articles.lastScript(host).startsWith("setSessionCookie('glt_session=session-"), 10000));
        // The request log must show the app asked the server for the cookie with a user id.
        assertTrue(server.requests.stream().anyMatch(r -> r.startsWith("GET /gigya/session-cookie?appview=true&UID=")));
    }
}
