/*
 * Checks PushAndDeepLinkUtils, whose static fields record what a launch intent said. checkForPush
 * reads a push Message extra or the airship_deeplink extra. checkForDeepLink reads the deep_link_*
 * extras. Both return whether they found something and set openType when they do. The fields are
 * static, so the tests seed stale values to show which ones a call clears. The last test checks
 * the page-type names that OpenType's toString gives.
 */
package ie.brisavia.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Map;

import ie.brisavia.util.PushAndDeepLinkUtils.OpenType;
import ie.nordavex.extremepush.api.model.Message;

/** What a launch intent says about how the app was opened: a push (XtremePush first, then Airship), a deep link, the widget. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushAndDeepLinkUtilsTest {
    /**
     * The extra key under which a push Message is put in the intent.
     */
    private static final String XTREME_PUSH = "ie.nordavex.extremepush.GCMIntenService.extras_push_message";
    private static final String LINK = "https://www.sundayworld.com/news/rents-rise-again-41000003.html";

    @Test
    public void xtremePushMessageGivesArticleIdSectionAndTimestampAndWinsOverAirship() {
        // Both kinds of push are present, and the assertions below show that the Message is used
        // and the link is ignored. In the Message, articleId gives the id, category gives the
        // section and v gives the timestamp.
        Intent intent = new Intent().putExtra(XTREME_PUSH, new Message(Map.of("articleId", "41000001", "category", "news", "v", "17")))
                .putExtra("airship_deeplink", LINK);
        PushAndDeepLinkUtils.pushArticleUrl = "stale";
        PushAndDeepLinkUtils.deepLinkReferrerUrlHost = "stale";
        // After the Message path, pushArticleUrl and deepLinkReferrerUrlHost are null, so this
        // path clears both stale values.
        assertTrue(PushAndDeepLinkUtils.checkForPush(intent));
        assertEquals(OpenType.PUSH, PushAndDeepLinkUtils.openType);
        assertEquals("41000001", PushAndDeepLinkUtils.pushArticleId);
        assertEquals("news", PushAndDeepLinkUtils.pushSectionId);
        // The string "17" is parsed into a Long.
        assertEquals(Long.valueOf(17), PushAndDeepLinkUtils.pushCacheBusterTimestamp);
        assertNull(PushAndDeepLinkUtils.pushArticleUrl);
        assertNull(PushAndDeepLinkUtils.deepLinkReferrerUrlHost);

        // Without "v" the timestamp is -1; without an id, the id is empty.
        assertTrue(PushAndDeepLinkUtils.checkForPush(new Intent().putExtra(XTREME_PUSH, new Message(Map.of()))));
        // An empty Message still counts as a push.
        assertEquals("", PushAndDeepLinkUtils.pushArticleId);
        assertEquals(Long.valueOf(-1), PushAndDeepLinkUtils.pushCacheBusterTimestamp);
    }

    @Test
    public void airshipLinkGivesItsUrlAndTheIdInIt() {
        // The link alone is enough for a push, and its id is the last dash-separated part of the
        // page name.
        assertTrue(PushAndDeepLinkUtils.checkForPush(new Intent().putExtra("airship_deeplink", LINK)));
        assertEquals(OpenType.PUSH, PushAndDeepLinkUtils.openType);
        assertEquals(LINK, PushAndDeepLinkUtils.pushArticleUrl);
        assertEquals("41000003", PushAndDeepLinkUtils.pushArticleId);
        // No section comes from a link, so the section is an empty string.
        assertEquals("", PushAndDeepLinkUtils.pushSectionId);
        // The timestamp is null on this path, unlike the -1 set for a Message without "v".
        assertNull(PushAndDeepLinkUtils.pushCacheBusterTimestamp);
    }

    @Test
    public void noPushLeavesTheOpenTypeAlone() {
        // openType is seeded first, so the last assertion can show that no failed check changed
        // it.
        PushAndDeepLinkUtils.openType = OpenType.DEFAULT;
        // A null intent is accepted and gives false.
        assertFalse(PushAndDeepLinkUtils.checkForPush(null));
        // An empty airship_deeplink does not count as a push.
        assertFalse(PushAndDeepLinkUtils.checkForPush(new Intent().putExtra("airship_deeplink", "")));
        assertFalse(PushAndDeepLinkUtils.checkForDeepLink(new Intent()));
        // An empty deep_link_url counts the same as a missing one.
        assertFalse(PushAndDeepLinkUtils.checkForDeepLink(new Intent().putExtra("deep_link_url", "")));
        assertEquals(OpenType.DEFAULT, PushAndDeepLinkUtils.openType);
    }

    @Test
    public void deepLinkExtrasAreTakenAndTheWidgetUrlMarksAWidgetOpen() {
        // Launch type, campaign code and referrer host are copied from the extras as given, and
        // the id comes from deep_link_url.
        Intent link = new Intent().putExtra("deep_link_url", LINK).putExtra("deep_link_path", "/news/rents-rise-again-41000003.html")
                .putExtra("launch_type", "Browser Open").putExtra("campaign_code", "a|b").putExtra("deep_link_referrer_url_host", "www.google.com");
        assertTrue(PushAndDeepLinkUtils.checkForDeepLink(link));
        assertEquals(OpenType.DEEPLINK, PushAndDeepLinkUtils.openType);
        assertEquals("41000003", PushAndDeepLinkUtils.deepLinkArticleId);
        assertEquals("Browser Open", PushAndDeepLinkUtils.deepLinkLaunchType);
        assertEquals("a|b", PushAndDeepLinkUtils.deepLinkCampaignCode);
        assertEquals("www.google.com", PushAndDeepLinkUtils.deepLinkReferrerUrlHost);

        // A widget_deep_link_url extra makes this a WIDGET open, even though deep_link_url is set
        // as well.
        assertTrue(PushAndDeepLinkUtils.checkForDeepLink(new Intent().putExtra("deep_link_url", LINK).putExtra("widget_deep_link_url", LINK)));
        assertEquals(OpenType.WIDGET, PushAndDeepLinkUtils.openType);
    }

    @Test
    public void openTypesNameTheirAnalyticsPageType() {
        // toString is overridden to give the page type that analytics uses, not the constant name.
        assertEquals("article_push", OpenType.PUSH.toString());
        assertEquals("article_referral", OpenType.DEEPLINK.toString());
        assertEquals("article_widget", OpenType.WIDGET.toString());
        assertEquals("article", OpenType.DEFAULT.toString());
    }
}
