/*
 * Exercises BookmarkManager's static calls against the Robolectric application's files: add, read,
 * find by id and remove. Articles are made from JSON holding only a story URL, plus a headline in
 * the second test, and the assertions show the id is the number in that URL. The first test fills
 * the list to its limit and shows that a full list refuses a new article until one is removed. The
 * second test writes enough multi-byte text to push the file past 4096 bytes and checks that each
 * headline reads back intact.
 */
package ie.brisavia.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ie.brisavia.model.article.Article;
import ie.brisavia.util.JSONUtils;

/** Bookmarks: newest first, at most 50, removal by id; the file reads back as written. */
@RunWith(RobolectricTestRunner.class)
public class BookmarkManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void keepsAtMostFiftyNewestFirst() throws Exception {
        // Ids 49000001 to 49000050 are added in order, so the last one added, 49000050, must head
        // the list.
        for (int i = 1; i <= 50; i++) {
            assertTrue(BookmarkManager.addBookmark(context, article(String.valueOf(49000000 + i))));
        }
        // A 51st add is refused outright rather than evicting the oldest: the count stays at 50
        // and the refused id is not found.
        assertFalse(BookmarkManager.addBookmark(context, article("48000000")));
        assertEquals(50, BookmarkManager.readBookmarks(context).getArticles().size());
        assertEquals("49000050", BookmarkManager.readBookmarks(context).getArticles().get(0).getId());
        assertFalse(BookmarkManager.findBookmarkById(context, "48000000"));

        // Removing with an article rebuilt from the same URL works, so removal matches on id, not
        // on the same object.
        BookmarkManager.removeBookmark(context, article("49000050"));
        assertFalse(BookmarkManager.findBookmarkById(context, "49000050"));
        // With a slot free, the article refused earlier is now accepted and goes to the front.
        assertTrue(BookmarkManager.addBookmark(context, article("48000000")));
        assertEquals("48000000", BookmarkManager.readBookmarks(context).getArticles().get(0).getId());
    }

    @Test
    public void headlinesWithAccentsReadBackWholePastTheFirst4096Bytes() throws Exception {
        for (int i = 1; i <= 30; i++) {
            // Each headline holds accented letters, a curly apostrophe, a euro sign and an en
            // dash, which are all multi-byte in UTF-8, and it embeds i so each read-back can be
            // matched to its own article.
            assertTrue(BookmarkManager.addBookmark(context, JSONUtils.convertToObject("{\"url\":\"https://www.sundayworld.com/news/story-"
                    + (47000000 + i) + ".html\",\"headline\":\"Dún Laoghaire café’s €" + i + " levy – résumé\"}", Article.class)));
        }
        // Guards the premise: unless the file is over 4096 bytes, a multi-byte character split at
        // that boundary would not be exercised.
        assertTrue(context.getFileStreamPath("MyBookmarks").length() > 4096);
        for (Article read : BookmarkManager.readBookmarks(context).getArticles()) {
            // The id minus 47000000 recovers i; for example, story-47000007 must read back with
            // the euro amount 7.
            assertEquals("Dún Laoghaire café’s €" + (Integer.parseInt(read.getId()) - 47000000) + " levy – résumé", read.getHeadline());
        }
    }

    private static Article article(String id) throws java.io.IOException {
        return JSONUtils.convertToObject("{\"url\":\"https://www.sundayworld.com/news/story-" + id + ".html\"}", Article.class);
    }
}
