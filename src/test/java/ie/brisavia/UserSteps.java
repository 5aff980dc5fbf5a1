package ie.brisavia;

import static ie.brisavia.AppHost.find;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** What a user does on the hosted app: tap what shows a text or a description, type into a field with a hint. */
final class UserSteps {
    private UserSteps() {
    }

    /** Launches the app and agrees to the consent notice of a first start; the start-up prompt shows next. */
    static void launchAndAgree(AppHost host) throws Exception {
        host.launch();
        assertTrue(host.screen(), host.idleUntil(() -> host.screenTexts().contains("Agree"), 30000));
        assertTrue(tap(host, "Agree"));
        assertTrue(host.screen(), host.idleUntil(() -> host.screenTexts().contains("Create your free account"), 10000));
    }

    /** launchAndAgree, then Skip on the start-up prompt and No thanks to the tips: the main screen, logged out. */
    static void launchToMainScreen(AppHost host) throws Exception {
        launchAndAgree(host);
        assertTrue(tap(host, "Skip"));
        assertTrue(host.screen(), host.idleUntil(() -> host.screenTexts().contains("No thanks"), 10000));
        assertTrue(tap(host, "No thanks"));
        assertTrue(host.screen(), host.idleUntil(() -> !host.screenTexts().contains("No thanks"), 10000));
    }

    /**
     * Taps the menu button; the drawer's slide would need drawing, which Robolectric does not do, so it is brought to
     * its end as the screen would.
     */
    static void openMenu(AppHost host) {
        assertTrue(tap(host, "Menu"));
        for (DrawerLayout drawer : find(host.top().getWindow().getDecorView(), DrawerLayout.class, new ArrayList<>())) {
            drawer.openDrawer(GravityCompat.START, false);
        }
    }

    /** Taps the menu button again to close the drawer, brought to its end likewise. */
    static void closeMenu(AppHost host) {
        assertTrue(tap(host, "Menu"));
        for (DrawerLayout drawer : find(host.top().getWindow().getDecorView(), DrawerLayout.class, new ArrayList<>())) {
            drawer.closeDrawer(GravityCompat.START, false);
        }
    }

    /** Fills in the sign-in form and submits it. */
    static void signIn(AppHost host, String email, String password) throws Exception {
        assertTrue(host.screen(), host.idleUntil(() -> host.screenTexts().contains("Sign in"), 10000));
        assertTrue(type(host, "Email", email));
        assertTrue(type(host, "Password", password));
        assertTrue(tap(host, "Sign in"));
        host.idleFor(500);
    }

    /** The shown dialogs (last on top), then the top activity's window. */
    static List<View> windows(AppHost host) {
        List<View> roots = new ArrayList<>();
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) {
                roots.add(dialogs.get(i).getWindow().getDecorView());
            }
        }
        if (host.top() != null) {
            roots.add(host.top().getWindow().getDecorView());
        }
        return roots;
    }

    /** Taps the first shown view showing this text (or described so) that takes a tap itself or through its row. */
    static boolean tap(AppHost host, String text) {
        for (View root : windows(host)) {
            for (View view : find(root, View.class, new ArrayList<>())) {
                boolean match = (view instanceof TextView && text.equals(((TextView) view).getText().toString().trim()))
                        || text.contentEquals(view.getContentDescription() == null ? "" : view.getContentDescription());
                if (match && view.isShown()) {
                    View target = view;
                    while (target != null && !target.hasOnClickListeners()) {
                        target = target.getParent() instanceof View ? (View) target.getParent() : null;
                    }
                    if (target != null) {
                        return target.performClick();
                    }
                }
            }
        }
        return false;
    }

    /** Taps the card of a section list that shows this headline. */
    static boolean tapCard(AppHost host, String headline) {
        for (RecyclerView list : find(host.top().getWindow().getDecorView(), RecyclerView.class, new ArrayList<>())) {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (find(list.getChildAt(i), TextView.class, new ArrayList<>()).stream()
                        .anyMatch(t -> t.getText().toString().equals(headline))) {
                    return list.getChildAt(i).performClick();
                }
            }
        }
        return false;
    }

    /** Types into the shown field with this hint. */
    static boolean type(AppHost host, String hint, String text) {
        for (View root : windows(host)) {
            for (EditText field : find(root, EditText.class, new ArrayList<>())) {
                if (field.isShown() && field.getHint() != null && hint.equals(field.getHint().toString())) {
                    field.setText(text);
                    return true;
                }
            }
        }
        return false;
    }

    /** The errors the shown fields report. */
    static List<String> fieldErrors(AppHost host) {
        List<String> errors = new ArrayList<>();
        for (View root : windows(host)) {
            for (EditText field : find(root, EditText.class, new ArrayList<>())) {
                if (field.isShown() && field.getError() != null) {
                    errors.add(field.getError().toString());
                }
            }
        }
        return errors;
    }

}
