package ie.brisavia;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import ie.brisavia.adapter.AbstractArticleAdapter;
import ie.independent.sundayworld.R;

/** Finds what a person sees and taps on the top activity: views of a kind, menu rows, the shown section list. */
final class Views {
    private Views() {
    }

    static <T extends View> List<T> find(View view, Class<T> type) {
        List<T> out = new ArrayList<>();
        if (type.isInstance(view)) {
            out.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(find(((ViewGroup) view).getChildAt(i), type));
            }
        }
        return out;
    }

    static <T extends View> T shown(Activity activity, Class<T> type) {
        for (T view : find(activity.getWindow().getDecorView(), type)) {
            if (view.isShown() && view.getGlobalVisibleRect(new android.graphics.Rect())) {
                return view;
            }
        }
        return null;
    }

    /** The section list on the shown page. */
    static RecyclerView list(Activity activity) {
        for (RecyclerView view : find(activity.getWindow().getDecorView(), RecyclerView.class)) {
            if (view.getAdapter() instanceof AbstractArticleAdapter && view.isShown() && view.getGlobalVisibleRect(new android.graphics.Rect())) {
                return view;
            }
        }
        return null;
    }

    /** The child of a list whose texts include the given one. */
    static View row(ViewGroup list, String text) {
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            for (TextView textView : find(list.getChildAt(i), TextView.class)) {
                if (text.contentEquals(textView.getText())) {
                    return list.getChildAt(i);
                }
            }
        }
        return null;
    }

    /** Lets the views' scrolls run on, as the frames drawn would move them (Robolectric draws none); true for idleUntil. */
    static boolean scrolls(AppHost host) {
        for (View view : find(host.top().getWindow().getDecorView(), View.class)) {
            view.computeScroll();
        }
        return true;
    }

    /** Taps the menu button and lets the drawer slide open (the frames Robolectric does not draw). */
    static ListView openMenu(AppHost host) throws InterruptedException {
        DrawerLayout drawer = host.top().findViewById(R.id.layout_mainDrawer);
        for (int frame = 0; frame < 40; frame++) {
            drawer.computeScroll();
            host.idleFor(10);
        }
        if (!drawer.isDrawerOpen(android.view.Gravity.START)) {
            host.top().findViewById(R.id.ivDrawerToggle).performClick();
        }
        host.idleUntil(() -> {
            drawer.computeScroll();
            return drawer.isDrawerOpen(android.view.Gravity.START);
        }, 5000);
        host.idleFor(300);
        return menu(host);
    }

    /** The menu level on show. */
    static ListView menu(AppHost host) {
        ListView shown = null;
        for (ListView view : find(host.top().findViewById(R.id.layout_menuContainer), ListView.class)) {
            if (view.isShown()) {
                shown = view;
            }
        }
        return shown;
    }
}
