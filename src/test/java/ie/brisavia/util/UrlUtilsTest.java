/*
 * Checks the link helpers of UrlUtils, along with extractArticleId, which is called through
 * UrlUtilsKt. The helpers get the article id from a site page URL, the launch type and referrer
 * host from an activity's EXTRA_REFERRER, the campaign code from utm_ values in a URL, and whether
 * a string is a deep link. The opened helper builds an activity whose VIEW intent carries the
 * given referrer, and the referrer methods read that activity.
 */
package ie.brisavia.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Links into the app: the article id in a site URL, the launch type from the referrer, the campaign code from utm_ values. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UrlUtilsTest {

    @Test
    public void articleIdIsTheLastDashPartOfAnHtmlPageOnTheSite() {
        // The id is the part after the last dash and before the extension.
        assertEquals("41000001", UrlUtilsKt.extractArticleId("https://www.sundayworld.com/news/harbour-walkway-approved-41000001.html"));
        // http, a host without www, .htm and a trailing query are all accepted.
        assertEquals("41000001", UrlUtilsKt.extractArticleId("http://sundayworld.com/news/walkway-41000001.htm?utm_source=x"));
        // With no dash in the page name, the whole name is the id.
        assertEquals("41000001", UrlUtilsKt.extractArticleId("https://www.sundayworld.com/41000001.html"));
        assertEquals("", UrlUtilsKt.extractArticleId("https://www.sundayworld.com/news/"));
        // The same page on another host gives no id, so the host is part of the match.
        assertEquals("", UrlUtilsKt.extractArticleId("https://www.example.org/news/walkway-41000001.html"));
        assertEquals("", UrlUtilsKt.extractArticleId(""));
        // A null URL gives an empty string rather than an exception.
        assertEquals("", UrlUtilsKt.extractArticleId(null));
    }

    @Test
    public void launchTypeAndReferrerHostComeFromTheReferrer() {
        // A web referrer means the link was opened from a browser.
        assertEquals("Browser Open", launchType("https://www.google.com/"));
        assertEquals("Google Search App", launchType("android-app://com.google.android.googlequicksearchbox"));
        // This android-app package counts as a direct open, not as another app.
        assertEquals("Direct Open", launchType("android-app://com.google.appcrawler"));
        // Any other android-app package is reported as another app.
        assertEquals("Other Android App", launchType("android-app://com.example.reader"));
        // A scheme that is neither web nor android-app falls back to Direct Open.
        assertEquals("Direct Open", launchType("file://x"));
        // Only the host is returned; the path /search is dropped.
        assertEquals("www.google.com", UrlUtils.getReferrerHost(opened("https://www.google.com/search")));
    }

    @Test
    public void campaignCodeJoinsTheUtmValuesInOrder() {
        // Values are joined with "|" in the order they appear in the query, and ref is ignored.
        assertEquals("newsletter|spring", UrlUtils.getCampaignCode("https://www.sundayworld.com/a-1.html?utm_source=newsletter&ref=x&utm_campaign=spring"));
        // The match is on the query text, not on exact utm_ names. myutm gives "push", while utm_
        // as a value adds nothing.
        assertEquals("push", UrlUtils.getCampaignCode("https://www.sundayworld.com/a-1.html?myutm=push&x=utm_"));
        // utm_ appears only in the path, which gives an empty string. A URL with no utm at all
        // gives null, as the next line shows, so callers meet both results.
        assertEquals("", UrlUtils.getCampaignCode("https://www.sundayworld.com/utm_page-1.html?ref=x"));
        assertNull(UrlUtils.getCampaignCode("https://www.sundayworld.com/a-1.html?ref=x"));
    }

    @Test
    public void deepLinksAreHttpLinksToHtmlPages() {
        assertTrue(UrlUtils.isDeepLink("https://www.sundayworld.com/a-1.html"));
        assertTrue(UrlUtils.isDeepLink("http://example.org/page.htm"));
        assertFalse(UrlUtils.isDeepLink("https://www.sundayworld.com/news/"));
        // A custom scheme fails even though .html appears in its query, because only http and
        // https links count.
        assertFalse(UrlUtils.isDeepLink("brisavia://open-article?id=1.html"));
        assertFalse(UrlUtils.isDeepLink(null));
    }

    private static String launchType(String referrer) {
        return UrlUtils.getLaunchTypeFromReferrerUri(opened(referrer));
    }

    private static Activity opened(String referrer) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.sundayworld.com/a-1.html"))
                .putExtra(Intent.EXTRA_REFERRER, Uri.parse(referrer));
        // The activity is only built and no lifecycle step is run; the referrer methods get the
        // intent through it.
        return Robolectric.buildActivity(Activity.class, intent).get();
    }
}
