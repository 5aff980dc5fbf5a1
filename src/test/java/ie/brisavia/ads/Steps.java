package ie.brisavia.ads;

import static ie.brisavia.AppHost.find;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.admanager.AdManagerAdRequest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import ie.brisavia.AppHost;
import ie.brisavia.manager.AppStateManager;
import ie.brisavia.manager.config.FavouritesRepository;
import ie.brisavia.model.generalconfig.Section;
import ie.brisavia.util.SectionUtilsKt;
import ie.brisavia.webview.NativeInsertJavascriptInterface;

/** What the tests of the ad, recommendation and analytics jobs do on the screen, and what they read back. */
final class Steps {
    private Steps() {
    }

    /** Stars the section, as the favourites screen does: its tab appears. */
    static void star(String serviceName) {
        Section section = SectionUtilsKt.Companion.findSectionById(serviceName,
                AppStateManager.getInstance().getAppSectionsConfig().getValue().getSections(), true);
        FavouritesRepository.Companion.getInstance(RuntimeEnvironment.getApplication()).addFavourite(section);
    }

    /** Taps the section's tab until the screen shows the text (a tap while the tabs are rebuilt is lost). */
    static void openSection(AppHost host, String tab, String shows) throws InterruptedException {
        for (int i = 0; i < 10 && !host.screenTexts().contains(shows); i++) {
            tapTab(host, tab);
            host.idleUntil(() -> host.screenTexts().contains(shows), 3000);
        }
    }

    private static void tapTab(AppHost host, String tab) {
        for (TextView label : find(host.top().getWindow().getDecorView(), TextView.class, new ArrayList<>())) {
            if (label.isShown() && label.getText().toString().equals(tab)) {
                for (View view = label; view != null; view = view.getParent() instanceof View ? (View) view.getParent() : null) {
                    if (view.isClickable()) {
                        view.performClick();
                        return;
                    }
                }
            }
        }
        throw new AssertionError("no tab " + tab + "\n" + host.screen());
    }

    /** The list row (a RecyclerView child) showing the text, or null. */
    static View row(AppHost host, String text) {
        for (View row : find(host.top().getWindow().getDecorView(), View.class, new ArrayList<>())) {
            if (row.getParent() instanceof RecyclerView && row.isShown()
                    && find(row, TextView.class, new ArrayList<>()).stream().anyMatch(t -> t.getText().toString().equals(text))) {
                return row;
            }
        }
        return null;
    }

    /** The list's row showing the text, scrolling the list one position further each time it is not there yet. */
    static View scrolledTo(AppHost host, RecyclerView list, String text, int[] at) {
        View row = row(host, text);
        if (row == null) {
            list.scrollToPosition(at[0]++ % list.getAdapter().getItemCount());
        }
        return row;
    }

    /** Taps the text where a person would: the nearest enclosing view that takes clicks. */
    static void tap(View root, String text) {
        for (TextView label : find(root, TextView.class, new ArrayList<>())) {
            if (label.isShown() && label.getText().toString().equals(text)) {
                for (View view = label; view != null; view = view.getParent() instanceof View ? (View) view.getParent() : null) {
                    if (view.hasOnClickListeners()) {
                        view.performClick();
                        return;
                    }
                }
            }
        }
        throw new AssertionError("nothing to tap showing " + text);
    }

    /** The shown article WebView, once it was given HTML. */
    static WebView article(AppHost host) {
        for (WebView webView : find(host.top().getWindow().getDecorView(), WebView.class, new ArrayList<>())) {
            int[] at = new int[2];
            webView.getLocationOnScreen(at);
            if (webView.isShown() && at[0] >= 0 && at[0] < webView.getRootView().getWidth()
                    && shadowOf(webView).getLastLoadDataWithBaseURL() != null) {
                return webView;
            }
        }
        return null;
    }

    static String html(AppHost host) {
        WebView webView = article(host);
        return webView == null ? null : shadowOf(webView).getLastLoadDataWithBaseURL().data;
    }

    /** What the page's script (article.js) does once laid out: reports its native insert divs to the app. */
    static void reportNativeInserts(AppHost host) throws Exception {
        WebView webView = article(host);
        JSONArray inserts = new JSONArray();
        int i = 0;
        for (Element div : Jsoup.parse(html(host)).select(".native_insert")) {
            JSONArray classes = new JSONArray();
            div.classNames().forEach(classes::put);
            inserts.put(new JSONObject().put("elementId", div.id().isEmpty() ? "insert" + i : div.id())
                    .put("yPosition", 100 * ++i).put("width", 300).put("classNames", classes));
        }
        ((NativeInsertJavascriptInterface) shadowOf(webView).getJavascriptInterface(NativeInsertJavascriptInterface.NAME))
                .updateNativePositions(inserts.toString());
    }

    /** The ad requests sent for the ad unit, oldest first. */
    static List<AdManagerAdRequest.Sent> sent(String adUnitId) {
        List<AdManagerAdRequest.Sent> found = new ArrayList<>();
        synchronized (AdManagerAdRequest.SENT) {
            for (AdManagerAdRequest.Sent sent : AdManagerAdRequest.SENT) {
                if (sent.adUnitId.equals(adUnitId)) {
                    found.add(sent);
                }
            }
        }
        return found;
    }

}
