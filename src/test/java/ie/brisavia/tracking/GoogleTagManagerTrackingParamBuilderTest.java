/*
 * Checks the Bundle that GoogleTagManagerTrackingParamBuilder produces and how
 * GoogleTagManagerClient passes it to FirebaseAnalytics. setUp initialises SubscriptionRepository
 * and empties FirebaseAnalytics.EVENTS, a recorded list of name and bundle pairs, so each test
 * sees only its own events. The tests cover the fixed app fields and the category levels, the
 * defaults taken from an article, and page views that wait for consent and carry the previous
 * page's name.
 */
package ie.brisavia.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import ie.brisavia.interfaze.TrackingDispatcher;
import ie.brisavia.model.article.Article;
import ie.brisavia.repository.SubscriptionRepository;
import ie.brisavia.util.JSONUtils;

/** The parameters every Firebase page view carries, and how page names chain. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GoogleTagManagerTrackingParamBuilderTest {
    @Before
    public void setUp() {
        SubscriptionRepository.Companion.init(RuntimeEnvironment.getApplication());
        // EVENTS is static, so without clearing it, events from an earlier test would be counted.
        FirebaseAnalytics.EVENTS.clear();
    }

    @Test
    public void appFieldsAreFixedAndTheCategoryAlwaysHasFiveLevels() {
        // A colon-separated category comes out joined by pipes.
        Bundle bundle = new GoogleTagManagerTrackingParamBuilder().category("News:Local").pagination(2).getBundle();
        assertEquals("android", bundle.getString("appPlatform"));
        assertEquals("app", bundle.getString("INMProduct"));
        assertEquals("sundayworld.com", bundle.getString("publication"));
        // Missing levels are filled with n/a up to five.
        assertEquals("News|Local|n/a|n/a|n/a", bundle.getString("siteSection"));
        assertEquals("2", bundle.getString("pagination"));
        // Levels beyond five are dropped, so "a:b:c:d:e:f" loses "f".
        assertEquals("a|b|c|d|e", new GoogleTagManagerTrackingParamBuilder().category("a:b:c:d:e:f").getBundle().getString("siteSection"));
        // The cast selects the String overload; a null category gives five n/a levels.
        assertEquals("n/a|n/a|n/a|n/a|n/a", new GoogleTagManagerTrackingParamBuilder().category((String) null).getBundle().getString("siteSection"));
    }

    @Test
    public void articleDefaultsNameTheArticleAndItsWall() throws Exception {
        Article article = JSONUtils.convertToObject("{\"url\":\"https://www.sundayworld.com/news/story-41000009.html\","
                + "\"articleType\":\"news\",\"headline\":\"Headline\",\"byline\":\"Staff Reporter\","
                + "\"advanced\":{\"subscriptionProtected\":true,\"meteredPaywallProtected\":true}}", Article.class);
        Bundle bundle = new GoogleTagManagerTrackingParamBuilder().addArticleDefaults(article, null).getBundle();
        // With no id in the JSON, articleId is the number in the story URL.
        assertEquals("41000009", bundle.getString("articleId"));
        assertEquals("news", bundle.getString("articleType"));
        assertEquals("Staff Reporter", bundle.getString("author"));
        assertEquals("Headline", bundle.getString("pageTitle"));
        // The article is both subscription-protected and metered, and wallType reports premium.
        assertEquals("premium wins over metered", "premium", bundle.getString("wallType"));
        // The value is the string "false", not a boolean.
        assertEquals("false", bundle.getString("wallVisible"));
        // The JSON has no related content, so all four counts are zero.
        assertEquals("galleries=0|photos=0|videos=0|soundcloud=0", bundle.getString("relatedContent"));
    }

    @Test
    public void pageViewsNeedConsentAndNameThePreviousPage() {
        GoogleTagManagerClient client = GoogleTagManagerClient.getInstance(RuntimeEnvironment.getApplication());
        // Before consent is given, the call sends nothing.
        client.trackState(TrackingDispatcher.STATE_SECTION_LIST, new GoogleTagManagerTrackingParamBuilder().pageTitle("News"));
        assertTrue(FirebaseAnalytics.EVENTS.isEmpty());

        // The client is a shared instance, so consent set here stays in force for its later calls.
        client.setConsent(true);
        client.trackState(TrackingDispatcher.STATE_SECTION_LIST, new GoogleTagManagerTrackingParamBuilder().pageTitle("Sport"));
        client.trackState(TrackingDispatcher.STATE_ARTICLE, new GoogleTagManagerTrackingParamBuilder().articleId("42000001"));
        // Only the two calls made after consent are recorded.
        assertEquals(2, FirebaseAnalytics.EVENTS.size());
        Bundle article = FirebaseAnalytics.EVENTS.get(1).second;
        assertEquals("screen_view", FirebaseAnalytics.EVENTS.get(1).first);
        // The page name joins a prefix, the kind of state and the article id. previousPageName
        // names the prior view, the section titled Sport, not the one sent before consent.
        assertEquals("Sw:Article:42000001", article.getString("pageName"));
        assertEquals("Sw:Section:Sport", article.getString("previousPageName"));
    }
}
