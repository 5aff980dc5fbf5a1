/*
 * Exercises GalleryActivity under Robolectric in three ways: an index link tapped in an article,
 * an id link that fetches a gallery from the local server, and a gallery intent with ads that
 * inserts an ad page. openArticle launches the app, finds the home card through openCard and waits
 * for articleWebView, which the other tests in this package can also call. tapLink hands a URL to
 * the article WebView's client. swipeTo, caption and shownPicture read or move the gallery's
 * state. openArticle uses this class's server field, so it needs servers() to have run first.
 */
package ie.brisavia;

import static ie.brisavia.AppHost.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.admanager.AdManagerAdRequest;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ie.brisavia.adapter.GalleryAdapter;
import ie.brisavia.model.article.Article;
import ie.brisavia.model.captionedimage.CaptionedImage;
import ie.brisavia.util.IntentBuilder;
import ie.brisavia.util.JSONUtils;
import ie.brisavia.util.datastructure.GalleryItem;
import ie.independent.sundayworld.R;
import stubserver.StubServer;

/** The gallery: a picture tapped in an article opens GalleryActivity on the article's images. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class GalleryTest {
    /**
     * Set by servers() before any test and closed by stopServers(); openArticle also reads it.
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
    public void articleGalleryShowsItsPicturesOneByOneAndATapHidesTheOverlays() throws Exception {
        AppHost host = openArticle("Storm clean-up continues across the coast");
        WebView article = articleWebView(host);
        // The article's second figure is its three-picture gallery (the first is the teaser image).
        String html = shadowOf(article).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("href=\"https://www.sundayworld.com/independent-digital/openGallery/?galleryIndex=1\""));
        // galleryIndex counts from zero, so 1 is the second figure, the three-picture gallery.
        tapLink(article, "https://www.sundayworld.com/independent-digital/openGallery/?galleryIndex=1");
        assertTrue(host.screen(), host.idleUntil(() -> host.top() instanceof GalleryActivity
                && caption(host).equals("Fallen trees") && host.screenTexts().contains("1 of 3"), 30000));

        ViewPager pager = find(host.top().getWindow().getDecorView(), ViewPager.class, new ArrayList<>()).get(0);
        swipeTo(pager, pager.getCurrentItem() + 1);
        assertTrue(host.screen(), host.idleUntil(() -> caption(host).equals("Flooded road")
                && host.screenTexts().contains("2 of 3"), 10000));

        // Waits until the current page's picture exists and has a click listener, because
        // performClick on a view without one does nothing.
        assertTrue(host.screen(), host.idleUntil(() -> shownPicture(host, pager) != null
                && shownPicture(host, pager).hasOnClickListeners(), 10000));
        shownPicture(host, pager).performClick();
        // The first tap hides both the caption switcher and the counter, and the second tap brings
        // both back.
        assertTrue(host.screen(), host.idleUntil(() -> !host.top().findViewById(R.id.ts_caption).isShown()
                && !host.screenTexts().contains("2 of 3"), 10000));
        shownPicture(host, pager).performClick();
        assertTrue(host.screen(), host.idleUntil(() -> host.top().findViewById(R.id.ts_caption).isShown()
                && host.screenTexts().contains("2 of 3"), 10000));

        host.top().findViewById(R.id.ivGalleryClose).performClick();
        // Closing returns to the very same WebView instance, so the article was kept, not rebuilt.
        assertTrue(host.screen(), host.idleUntil(() -> host.top() instanceof BrisaViaActivity && articleWebView(host) == article, 10000));
    }

    @Test
    public void galleryLinkByIdLoadsThatGalleryFromTheServer() throws Exception {
        AppHost host = openArticle("Storm clean-up continues across the coast");
        tapLink(articleWebView(host), "https://www.sundayworld.com/independent-digital/openGallery/?galleryId=45000001");
        assertTrue(host.screen(), host.idleUntil(() -> host.top() instanceof GalleryActivity
                && caption(host).equals("Arrivals") && host.screenTexts().contains("1 of 3"), 30000));
        // The recorded request line shows the gallery was fetched by id, not taken from the
        // article.
        assertTrue(server.requests.toString(), server.requests.contains("GET /api?format=json&galleryId=45000001"));
        // The first-use guide follows a second later; turned within that second, only the new gallery shows it.
        Activity before = host.top();
        // rotate() recreates the activity; before holds the old instance so the wait can tell when
        // the new one is up.
        host.rotate();
        assertTrue(host.screen(), host.idleUntil(() -> host.top() != before && host.screenTexts().contains("Using the gallery"), 10000));
        // 1.5 seconds is more than the guide's one-second delay, so a guide scheduled by the old
        // activity would be showing by now.
        host.idleFor(1500);
        int guides = 0;
        // Counts dialogs that are still showing and hold a TextView with the guide title; a
        // dismissed dialog counts as zero.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            for (TextView text : find(dialog.getWindow().getDecorView(), TextView.class, new ArrayList<>())) {
                guides += dialog.isShowing() && text.getText().toString().equals("Using the gallery") ? 1 : 0;
            }
        }
        assertEquals("guides shown", 1, guides);
    }

    @Test
    public void withGalleryAdsOnAnAdSlotFollowsEveryFifthPictureAndTheCounterSkipsIt() throws Exception {
        AppHost host = new AppHost(server);
        host.launch();
        assertTrue(host.screen(), host.idleUntil(() -> host.top() instanceof BrisaViaActivity, 30000));
        Article article = JSONUtils.convertToObject("{\"url\":\"https://www.sundayworld.com/news/six-pictures-41000099.html\","
                + "\"articleAdsEnabled\":true,\"galleryAdsEnabled\":true}", Article.class);
        ArrayList<CaptionedImage> images = new ArrayList<>();
        for (int i = 1; i <= 6; i++) {
            // The query suffixes 1 to 6 make every URL distinct.
            images.add(new CaptionedImage(server.base() + "images/red.png?" + i, "Picture " + i, "picture", 40, 60));
        }
        // Start index 4 is the fifth picture, which is why the wait is for "Picture 5" and "5 of
        // 6".
        Intent intent = IntentBuilder.createInlineGalleryIntent(host.top(), images, 4, article, null);
        // The path parts are joined into the ad unit checked at the end: "/1234/stub_app" plus
        // "news" and "article" gives "/1234/stub_app/news/article".
        IntentBuilder.addAdUnitIdToGalleryIntent("/1234/stub_app", "news", "article", intent);
        host.start(intent);
        assertTrue(host.screen(), host.idleUntil(() -> caption(host).equals("Picture 5") && host.screenTexts().contains("5 of 6"), 30000));

        ViewPager pager = find(host.top().getWindow().getDecorView(), ViewPager.class, new ArrayList<>()).get(0);
        GalleryAdapter adapter = (GalleryAdapter) pager.getAdapter();
        // Six pictures and one ad, with the last item before and the first after for the wrap-around.
        List<GalleryItem.ItemType> types = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            types.add(adapter.getItemType(i));
        }
        GalleryItem.ItemType picture = GalleryItem.ItemType.CAPTIONED_IMAGE;
        // Positions 0 to 8: position 0 repeats Picture 6, positions 1 to 5 are Pictures 1 to 5,
        // position 6 is the ad, position 7 is Picture 6, and position 8 repeats Picture 1.
        assertEquals(Arrays.asList(picture, picture, picture, picture, picture, picture, GalleryItem.ItemType.AD, picture, picture), types);
        // 5 is start index 4 plus the one leading wrap-around item.
        assertEquals(5, pager.getCurrentItem());

        // Page 6 is the ad, which shows no counter. Page 7 is Picture 6, and its counter reads "6
        // of 6" because the ad is not counted.
        swipeTo(pager, 6);
        assertTrue(host.screen(), host.idleUntil(() -> !host.screenTexts().contains("5 of 6"), 10000));
        swipeTo(pager, 7);
        assertTrue(host.screen(), host.idleUntil(() -> caption(host).equals("Picture 6") && host.screenTexts().contains("6 of 6"), 10000));
        // The ad slot asked for an MPU on the gallery's ad unit.
        assertTrue(AdManagerAdRequest.SENT.toString(), AdManagerAdRequest.SENT.stream().anyMatch(sent ->
                sent.adUnitId.equals("/1234/stub_app/news/article") && sent.adSizes.contains("300x250")));
    }

    /**
     * A swipe to the page: it ends on that page with the pager at rest. The smooth scroll between needs drawing,
     * which Robolectric does not do; a fake drag that does not move brings the pager to rest.
     */
    private static void swipeTo(ViewPager pager, int page) {
        pager.setCurrentItem(page, false);
        pager.beginFakeDrag();
        pager.endFakeDrag();
    }

    /** A tap on a link in the article: the WebView asks its client whether the app takes the URL. */
    private static void tapLink(WebView webView, String url) {
        // The client returning true means the app took the URL itself; the assertion message is
        // the URL.
        assertTrue(url, shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url));
    }

    /**
     * The caption the gallery last put in its text switcher. Robolectric's ViewAnimator shadow keeps its own count
     * of the shown child, so the switcher's getNextView() always answers the second child: the text is read there.
     */
    private static String caption(AppHost host) {
        android.widget.TextSwitcher switcher = host.top().findViewById(R.id.ts_caption);
        // Returns an empty string while the top screen has no switcher, so idleUntil can poll it
        // before the gallery opens.
        return switcher == null ? "" : ((TextView) switcher.getChildAt(1)).getText().toString();
    }

    /** The picture on the gallery's current page. */
    private static View shownPicture(AppHost host, ViewPager pager) {
        for (View page : find(pager, ViewGroup.class, new ArrayList<>())) {
            // Pages carry their position as an Integer tag. Comparing boxed values handles a null
            // tag, and only direct children of the pager count as pages.
            if (page.getParent() == pager && Integer.valueOf(pager.getCurrentItem()).equals(page.getTag())) {
                return page.findViewById(R.id.imageView_galleryItem);
            }
        }
        // Null while the current page is not yet instantiated; callers poll until it is not.
        return null;
    }

    static AppHost openArticle(String headline) throws Exception {
        AppHost host = new AppHost(server);
        host.launch();
        assertTrue(host.screen(), host.idleUntil(() -> host.top() instanceof BrisaViaActivity
                && host.screenTexts().contains("Council approves new harbour walkway"), 30000));
        assertTrue(host.screen(), openCard(host, headline));
        assertTrue(host.screen(), host.idleUntil(() -> articleWebView(host) != null, 30000));
        return host;
    }

    /** Scrolls the main screen's list to the card with this headline and taps it. */
    static boolean openCard(AppHost host, String headline) throws InterruptedException {
        // Picks the shown RecyclerView that holds the home screen's lead headline; if several
        // match, the last one wins.
        RecyclerView list = null;
        for (RecyclerView candidate : find(host.top().getWindow().getDecorView(), RecyclerView.class, new ArrayList<>())) {
            if (candidate.isShown() && find(candidate, TextView.class, new ArrayList<>()).stream()
                    .anyMatch(t -> t.getText().toString().equals("Council approves new harbour walkway"))) {
                list = candidate;
            }
        }
        // Moves one position at a time and idles for 100 ms so the newly bound row is attached
        // before the direct children are searched. Returns false when no list was found or the
        // headline never appears.
        for (int i = 0; list != null && i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            host.idleFor(100);
            for (View row : find(list, View.class, new ArrayList<>())) {
                if (row.getParent() == list && find(row, TextView.class, new ArrayList<>()).stream()
                        .anyMatch(t -> t.getText().toString().equals(headline))) {
                    return row.performClick();
                }
            }
        }
        return false;
    }

    static WebView articleWebView(AppHost host) {
        for (WebView webView : find(host.top().getWindow().getDecorView(), WebView.class, new ArrayList<>())) {
            int[] at = new int[2];
            webView.getLocationOnScreen(at);
            // Only a shown WebView whose left edge lies on screen and which has loaded HTML
            // counts. For example, with a root width of 1080, a page sitting at x 1080 or at a
            // negative x is skipped.
            if (webView.isShown() && at[0] >= 0 && at[0] < webView.getRootView().getWidth()
                    && shadowOf(webView).getLastLoadDataWithBaseURL() != null) {
                return webView;
            }
        }
        return null;
    }

}
