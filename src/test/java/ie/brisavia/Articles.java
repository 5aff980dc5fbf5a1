package ie.brisavia;

import static ie.brisavia.AppHost.find;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import ie.brisavia.fragment.SingleArticleFragment;
import ie.brisavia.viewmodel.SingleArticleFragmentViewModel;
import ie.brisavia.webview.ArticleJavascriptImplementation;
import stubserver.StubServer;

/** The article screen as the tests use it: opening a card as ReadArticleTest does, reading the shown page, signing in. */
final class Articles {
    private Articles() {
    }

    /** Starts the app and taps the news front's first card (a free article). */
    static AppHost openFirstCard(StubServer server) throws Exception {
        AppHost host = new AppHost(server);
        host.launch();
        assertTrue(host.screen(), host.idleUntil(() -> host.top() instanceof BrisaViaActivity
                && host.screenTexts().contains("Council approves new harbour walkway"), 30000));
        assertTrue(host.screen(), tapCard(host, "Council approves new harbour walkway"));
        assertTrue(host.screen(), host.idleUntil(() -> html(host) != null, 30000));
        return host;
    }

    /** Taps the list row showing the title. */
    static boolean tapCard(AppHost host, String title) {
        for (View row : find(host.top().getWindow().getDecorView(), View.class, new ArrayList<>())) {
            if (row.getParent() instanceof RecyclerView && row.isShown()
                    && find(row, TextView.class, new ArrayList<>()).stream().anyMatch(t -> t.getText().toString().equals(title))) {
                return row.performClick();
            }
        }
        return false;
    }

    /** Moves the article pager to the list's article at the position, as a finished swipe does. */
    static void swipeTo(AppHost host, int position) {
        find(host.top().getWindow().getDecorView(), ViewPager.class, new ArrayList<>()).get(0).setCurrentItem(position, false);
    }

    /** Waits until the shown article's HTML has the headline. */
    static String waitForHeadline(AppHost host, String headline) throws InterruptedException {
        assertTrue(host.screen(), host.idleUntil(() -> html(host) != null && html(host).contains("<h1>" + headline + "</h1>"), 30000));
        return html(host);
    }

    /** The HTML the shown article WebView was given, or null. */
    static String html(AppHost host) {
        WebView webView = webView(host);
        return webView == null || shadowOf(webView).getLastLoadDataWithBaseURL() == null ? null
                : shadowOf(webView).getLastLoadDataWithBaseURL().data;
    }

    /** The last script the app ran in the shown article page. */
    static String lastScript(AppHost host) {
        WebView webView = webView(host);
        return webView == null ? null : shadowOf(webView).getLastEvaluatedJavascript();
    }

    /** What the shown article page's script calls into. */
    static ArticleJavascriptImplementation script(AppHost host) {
        WebView webView = webView(host);
        return webView == null ? null : (ArticleJavascriptImplementation) shadowOf(webView).getJavascriptInterface("AndroidJSInterface");
    }

    private static WebView webView(AppHost host) {
        for (WebView webView : find(host.top().getWindow().getDecorView(), WebView.class, new ArrayList<>())) {
            if (onScreen(webView) && shadowOf(webView).getJavascriptInterface("AndroidJSInterface") != null) {
                return webView;
            }
        }
        return null;
    }

    /** The paywall state of the article shown. */
    static SingleArticleFragmentViewModel.ArticleState state(AppHost host) {
        for (Fragment fragment : fragments(((FragmentActivity) host.top()).getSupportFragmentManager(), new ArrayList<>())) {
            if (fragment instanceof SingleArticleFragment && fragment.getView() != null && onScreen(fragment.getView())) {
                return new ViewModelProvider(fragment).get(SingleArticleFragmentViewModel.class).getCurrentArticleState();
            }
        }
        return null;
    }

    private static List<Fragment> fragments(FragmentManager manager, List<Fragment> out) {
        for (Fragment fragment : manager.getFragments()) {
            out.add(fragment);
            fragments(fragment.getChildFragmentManager(), out);
        }
        return out;
    }

    /**
     * Taps the page's log-in button and fills in the sign-in form (names left empty when null); a new account is
     * taken to the registration flow page, from which the user comes back.
     */
    static void signIn(AppHost host, String email, String firstName, String lastName) throws InterruptedException {
        script(host).loginTapped();
        fillSignInForm(host, email, firstName, lastName);
    }

    static void fillSignInForm(AppHost host, String email, String firstName, String lastName) throws InterruptedException {
        assertTrue(host.screen(), host.idleUntil(() -> form() != null, 10000));
        List<EditText> fields = find(form().getWindow().getDecorView(), EditText.class, new ArrayList<>());
        fields.get(0).setText(email);
        fields.get(1).setText("a password");
        fields.get(2).setText(firstName == null ? "" : firstName);
        fields.get(3).setText(lastName == null ? "" : lastName);
        find(form().getWindow().getDecorView(), Button.class, new ArrayList<>()).get(0).performClick();
        assertTrue(host.screen(), host.idleUntil(() -> host.top() instanceof MyAccountActivity, 10000));
        host.back();
        assertTrue(host.screen(), host.idleUntil(() -> host.top() instanceof BrisaViaActivity, 10000));
    }

    private static Dialog form() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && !find(dialog.getWindow().getDecorView(), EditText.class, new ArrayList<>()).isEmpty()) {
                return dialog;
            }
        }
        return null;
    }

    /** Taps the shown text: its row in a list, or the nearest view that takes clicks. */
    static boolean tapText(AppHost host, String text) {
        for (TextView view : find(host.top().getWindow().getDecorView(), TextView.class, new ArrayList<>())) {
            if (onScreen(view) && view.getText().toString().equals(text)) {
                View row = view;
                while (row.getParent() instanceof View && !row.isClickable()) {
                    if (row.getParent() instanceof android.widget.AdapterView) {
                        android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) row.getParent();
                        int position = list.getPositionForView(row);
                        return list.performItemClick(row, position, list.getItemIdAtPosition(position));
                    }
                    row = (View) row.getParent();
                }
                if (row.performClick()) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Shown and not on a pager page beside the current one. */
    static boolean onScreen(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return view.isShown() && at[0] >= 0 && at[0] < view.getRootView().getWidth();
    }

    static View shown(AppHost host, int id) {
        for (View view : find(host.top().getWindow().getDecorView(), View.class, new ArrayList<>())) {
            if (view.getId() == id && onScreen(view)) {
                return view;
            }
        }
        return null;
    }

}
