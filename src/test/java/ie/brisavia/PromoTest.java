/*
 * Covers promo banners and HTML widgets in article lists. The first test drives the running app: a
 * link tapped in a list widget opens its section, dated widget slots there are hidden or shown by
 * their dates, and a banner in the news list opens its article. The other two call the pieces
 * directly: the banner view holder's routing of a link to article, section or browser callbacks,
 * and ArticleListUtils.shouldDisplayWidget on slots built by slot(). The html helper reads the
 * shown article page and skips widget WebViews, so list widgets never answer for it.
 */
package ie.brisavia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import ie.brisavia.manager.AppStateManager;
import ie.brisavia.model.Widget;
import ie.brisavia.model.generalconfig.Section;
import ie.brisavia.model.generalconfig.provider.BannerProviderModel;
import ie.brisavia.model.generalconfig.provider.Provider;
import ie.brisavia.model.generalconfig.provider.WidgetProviderModel;
import ie.brisavia.util.ArticleListUtils;
import ie.brisavia.util.JSONUtils;
import ie.brisavia.view.WidgetWebView;
import ie.brisavia.widget.listitemprovider.BannerProvider.BannerViewHolder;
import ie.independent.sundayworld.R;
import stubserver.StubServer;

/** Job 28: promo banners and HTML widgets in the lists open what their links name; dated widgets show only in their dates. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class PromoTest {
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
    public void widgetLinkOpensItsSectionWithDatedWidgetsAndTheBannerOpensItsArticle() throws Exception {
        AppHost host = new AppHost(server);
        host.launch();
        assertTrue(host.screen(), host.idleUntil(() -> host.top() instanceof BrisaViaActivity
                && host.screenTexts().contains("Rents rise again in every county"), 30000));
        // Position 7 of the home list holds the HTML widget; scrolling binds it and the idle lets
        // layout run.
        Views.list(host.top()).scrollToPosition(7);
        host.idleFor(300);
        // The first WidgetWebView under the list is the one just bound.
        WidgetWebView widget = Views.find(Views.list(host.top()), WidgetWebView.class).get(0);
        assertTrue(shadowOf(widget).getLastLoadDataWithBaseURL().data.contains("href=\"https://www.sundayworld.com/showbiz/\""));
        // The tap goes to the widget's WebViewClient as the WebView would hand it, with the
        // request built by tap().
        shadowOf(widget).getWebViewClient().shouldOverrideUrlLoading(widget, tap("https://www.sundayworld.com/showbiz/"));
        assertTrue(host.screen(), host.idleUntil(() -> Views.scrolls(host) && host.screenTexts().contains("5 | Films to watch this winter"), 20000));
        assertEquals("showbiz/", AppStateManager.getInstance().getCurrentSectionId());
        // Showbiz places the promo at 2 (ended in 2020) and at 4 (running until 2099).
        RecyclerView showbiz = Views.list(host.top());
        // The slot whose end date has passed collapses to GONE while the one still running stays
        // VISIBLE.
        assertEquals(View.GONE, showbiz.findViewHolderForAdapterPosition(2).itemView.getVisibility());
        assertEquals(View.VISIBLE, showbiz.findViewHolderForAdapterPosition(4).itemView.getVisibility());

        // The favourites row labelled NEWS switches back to the news section.
        Views.row(host.top().findViewById(R.id.recyclerView_favourites), "NEWS").performClick();
        assertTrue(host.screen(), host.idleUntil(() -> Views.scrolls(host) && host.screenTexts().contains("Council approves new harbour walkway"), 20000));
        Views.list(host.top()).scrollToPosition(3);
        host.idleFor(300);
        // Position 3 of the news list is the banner; clicking its image follows its link to the
        // article.
        Views.list(host.top()).findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.imageView_sectionBanner).performClick();
        assertTrue(host.screen(), host.idleUntil(() -> html(host).contains("<h1>Inside the dressing room before the final</h1>"), 30000));
    }

    @Test
    public void bannerRoutesArticleUrlsToTheArticleSectionUrlsToTheSectionOtherLinksToTheBrowser() throws Exception {
        List<String> calls = new ArrayList<>();
        // Bound outside any list, with a bare layout as its item view.
        BannerViewHolder holder = new BannerViewHolder(new LinearLayout(RuntimeEnvironment.getApplication()));
        holder.setBannerClickHandler(new BannerViewHolder.BannerClickHandler() {
            public void onMarketingTileArticleClick(String articleId, String articleUrl, int sectionColor, String sectionName) {
                calls.add("article " + articleId);
            }

            public void onMarketingTileSectionClick(String sectionId, String articleUrl) {
                calls.add("section " + sectionId);
            }

            public void onMarketingTileLinkClick(String link) {
                calls.add("link " + link);
            }
        });
        // One known section; a link whose path matches its serviceName routes to that section.
        ArrayList<Section> sections = new ArrayList<>(List.of(JSONUtils.convertToObject("{\"serviceName\":\"sport/\"}", Section.class)));
        // Each link is bound and clicked in the same holder, so the callbacks append in this
        // order: article, section, browser.
        for (String url : List.of("https://www.sundayworld.com/sport/inside-the-dressing-room-42000002.html",
                "https://www.sundayworld.com/sport/", "https://www.sundayworld.com/offers/")) {
            holder.bind((BannerProviderModel) JSONUtils.convertToObject("{\"type\":\"BannerProvider\",\"siteUrl\":\"" + url + "\"}",
                    Provider.class), sections, 0, "News");
            holder.itemView.findViewById(R.id.imageView_sectionBanner).performClick();
        }
        // The article id is the number ending the article URL's file name, 42000002 here.
        assertEquals(List.of("article 42000002", "section sport/", "link https://www.sundayworld.com/offers/"), calls);
    }

    @Test
    public void widgetDatesOfTheSlotOverrideTheWidgetsAndBareDaysSetNoBound() throws Exception {
        Widget ended = new Widget("promo", 100, "", null, "2020-01-31T00:00:00+0000", false, "<p>x</p>");
        // A slot with no dates falls back to the widget's own ended dates, so it is hidden.
        assertFalse(ArticleListUtils.shouldDisplayWidget(slot("{}"), ended));
        // A future end date on the slot overrides the widget's past one.
        assertTrue(ArticleListUtils.shouldDisplayWidget(slot("{\"endDate\":\"2099-01-01T00:00:00+0000\"}"), ended));
        // A slot starting in the future hides the widget until then.
        assertFalse(ArticleListUtils.shouldDisplayWidget(slot("{\"startDate\":\"2099-01-01T00:00:00+0000\",\"endDate\":\"2099-02-01T00:00:00+0000\"}"), ended));
        // A slot end given as a bare day sets no bound, so an undated widget still shows.
        assertTrue(ArticleListUtils.shouldDisplayWidget(slot("{\"endDate\":\"2020-01-31\"}"), new Widget()));
    }

    /**
     * Splices the type and widget id into the given JSON's opening brace, with a comma only when
     * dates follow: "{}" yields just type and widgetId, while one endDate yields type, widgetId,
     * endDate. Every brace is replaced, so the input must hold one.
     */
    private static WidgetProviderModel slot(String dates) throws Exception {
        return (WidgetProviderModel) JSONUtils.convertToObject(dates.replace("{", "{\"type\":\"WidgetProvider\",\"widgetId\":\"promo\"" + (dates.equals("{}") ? "" : ",")), Provider.class);
    }

    /** A tap on a link in a page, as the WebView hands it to its client. */
    private static WebResourceRequest tap(String url) {
        // A main-frame GET with a user gesture, not a redirect and with no headers.
        return new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(url);
            }

            public boolean isForMainFrame() {
                return true;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return true;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return Map.of();
            }
        };
    }

    /** The HTML the shown article WebView was given, or "". */
    private static String html(AppHost host) {
        // Widget WebViews are skipped so a list widget's HTML never stands in for the article; the
        // first shown WebView with loaded data wins.
        for (WebView webView : Views.find(host.top().getWindow().getDecorView(), WebView.class)) {
            if (!(webView instanceof WidgetWebView) && webView.isShown() && shadowOf(webView).getLastLoadDataWithBaseURL() != null) {
                return shadowOf(webView).getLastLoadDataWithBaseURL().data;
            }
        }
        // An empty result lets callers poll with contains until the article loads.
        return "";
    }
}
