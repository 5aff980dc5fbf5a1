/*
 * Checks how ad requests are addressed and targeted. Utils.createAdUnitId joins a base path, a
 * section unit and a slot, and ArticleUtils.extractAdUnitId picks an article's unit from a map of
 * section paths. The request builders put article or section values into custom targeting, and
 * GrapeshotUtils parses a channel string and can add it to a request. Each expectation is read
 * back from the built AdManagerAdRequest.
 */
package ie.brisavia.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.google.android.gms.ads.admanager.AdManagerAdRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ie.brisavia.model.article.Article;

/** Ad units are built from baseMobAd and the nearest section's unit; targeting from the article, section and Grapeshot. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdTargetingTest {
    /**
     * Builds an Article from JSON. Both URLs end in the given section path, and the page URL adds
     * a story file name. subscriptionProtected takes the premium flag, and there is one region tag
     * and one topic tag.
     */
    private static Article article(String sectionPath, boolean premium) throws Exception {
        return JSONUtils.convertToObject("{\"url\":\"https://www.sundayworld.com/" + sectionPath + "story-41000009.html\","
                + "\"homeSectionUrl\":\"https://www.sundayworld.com/" + sectionPath + "\",\"advanced\":{\"subscriptionProtected\":"
                + premium + "},\"tags\":{\"regions\":[\"Dublin\"],\"topics\":[\"Courts\"]}}", Article.class);
    }

    @Test
    public void unitsJoinTheBaseTheSectionUnitWithUnderscoresAndTheSlot() throws Exception {
        // The dash in "news-local" becomes an underscore, and slashes join the three parts.
        assertEquals("/1234/stub_app/news_local/home_list", Utils.createAdUnitId("/1234/stub_app", "news-local", "home_list"));
        assertEquals("/1234/stub_app/sport/interstitial", Utils.createAdUnitId("/1234/stub_app", "sport", "interstitial"));

        // A HashMap has no fixed iteration order, so the next check shows that the deeper match
        // "news/local/" wins over "news/" whatever order the keys come in.
        HashMap<String, String> units = new HashMap<>(Map.of("news/", "news", "news/local/", "news_local"));
        assertEquals("the nearest configured section names an article's unit",
                "news_local", ArticleUtils.extractAdUnitId(article("news/local/crime/", false), units));
        // A home section that equals a configured path exactly takes that path's unit.
        assertEquals("news", ArticleUtils.extractAdUnitId(article("news/", false), units));
        // When no configured path matches, the result is an empty string, not null.
        assertEquals("", ArticleUtils.extractAdUnitId(article("travel/", false), units));
    }

    @Test
    public void articleAndSectionRequestsCarryTheirTargeting() throws Exception {
        // The premium article is used here, so page_secure can be checked.
        Map<String, List<String>> article = Utils.createBasePubAdRequest(article("news/", true)).build().getCustomTargeting();
        // Regions come before topics in the tag list, as the values are laid out in the article's
        // tags.
        assertEquals(Arrays.asList("Dublin", "Courts"), article.get("article_taglist"));
        assertEquals(List.of("detail"), article.get("page_type"));
        // subscriptionProtected true appears as the string "true".
        assertEquals(List.of("true"), article.get("page_secure"));

        // A null section is accepted, and the whole map is compared, so the section request adds
        // page_type and nothing else.
        assertEquals(Map.of("page_type", List.of("section")), Utils.createBasePubAdRequestForSection(null).build().getCustomTargeting());
    }

    @Test
    public void grapeshotChannelsAreParsedAndSentUnlessSendingIsOff() {
        // Double and single quotes are both accepted, and the space after the comma does not reach
        // the second channel.
        String[] channels = GrapeshotUtils.getGrapeshotAsStringArray("gs_channels=[\"gv_safe\", 'gs_entertain']");
        assertEquals(Arrays.asList("gv_safe", "gs_entertain"), Arrays.asList(channels));

        AdManagerAdRequest.Builder sent = new AdManagerAdRequest.Builder();
        // false means sending is not turned off, so the channels go under the key gs_channels as a
        // list.
        GrapeshotUtils.addGrapeshotToAdRequest(sent, channels, false);
        assertEquals(Arrays.asList("gv_safe", "gs_entertain"), sent.build().getCustomTargeting().get("gs_channels"));

        AdManagerAdRequest.Builder off = new AdManagerAdRequest.Builder();
        GrapeshotUtils.addGrapeshotToAdRequest(off, channels, true);
        // With true, the key is left out entirely rather than sent empty.
        assertFalse(off.build().getCustomTargeting().containsKey("gs_channels"));
    }
}
