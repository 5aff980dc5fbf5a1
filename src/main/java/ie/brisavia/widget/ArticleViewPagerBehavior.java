/*
 * Positions the article pager under an AppBarLayout like the standard scrolling-view behavior, and
 * also keeps each page's registration overlay tied to the bottom edge of the parent as the app bar
 * collapses and expands. On layout it lays out the child itself and then replays the dependency
 * change, so overlays are placed before any scroll happens. On each app-bar change it finds the
 * pager by id, walks the pager's current children and repositions every overlay it finds.
 */
package ie.brisavia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;

import ie.independent.sundayworld.R;

public class ArticleViewPagerBehavior<V extends View> extends AppBarLayout.ScrollingViewBehavior {
    public ArticleViewPagerBehavior() {
    }

    public ArticleViewPagerBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, View child, int layoutDirection) {
        // Lays out the child through the parent first, so the overlay heights read in
        // onDependentViewChanged are already measured.
        parent.onLayoutChild(child, layoutDirection);
        // Takes the first dependency, which is the view that onDependentViewChanged later checks
        // for being an AppBarLayout.
        View dependency = parent.getDependencies(child).get(0);
        if (dependency != null) {
            onDependentViewChanged(parent, child, dependency);
        }
        // Returning true tells CoordinatorLayout that this behavior has laid out the child itself.
        return true;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        super.onDependentViewChanged(parent, child, dependency);

        boolean updated = false;
        if (dependency instanceof AppBarLayout) {
            AppBarLayout appBarLayout = (AppBarLayout) dependency;
            ViewGroup viewPager = (ViewPager) parent.findViewById(R.id.viewPager_articles);
            if (viewPager != null) {
                int count = viewPager.getChildCount();
                for (int i = 0; i < count; i++) {
                    View overlayView = viewPager.getChildAt(i).findViewById(R.id.layout_registration);
                    if (overlayView != null) {
                        // The app bar's Y runs from 0 when expanded down to minus its total scroll
                        // range when collapsed, so this is the scroll still left; with a range of
                        // 200 and a Y of -50 it gives 150, and fully collapsed it gives 0.
                        int currentScroll = (int) (appBarLayout.getTotalScrollRange() - (-appBarLayout.getY()));
                        // With currentScroll at 0 the overlay sits flush with the parent's bottom;
                        // each remaining pixel of app-bar scroll lifts it by one pixel.
                        overlayView.setY(parent.getBottom()
                                - overlayView.getHeight()
                                - currentScroll);
                        updated = true;
                    }
                }
            }
        }
        // The result of super is ignored; true is reported only when at least one overlay was
        // moved.
        return updated;
    }

}
