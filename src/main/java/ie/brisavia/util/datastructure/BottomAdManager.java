/*
 * Keeps a bottom banner container and the drawer's bottom margin in step, so the banner sits below
 * the drawer content. Showing and hiding toggle the container and add or remove the banner height
 * from the margin. Fullscreen mode drops the margin to its base value, and while it is on, show
 * requests are only recorded. closeFullscreenMode then replays the recorded visibility. The
 * drawer's layout params are cast to RelativeLayout.LayoutParams, so the drawer must be a child of
 * a RelativeLayout.
 */
package ie.brisavia.util.datastructure;

import android.animation.LayoutTransition;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.ads.AdSize;

public class BottomAdManager {
    private Context context;
    private DrawerLayout drawerLayout;
    
    private FrameLayout layoutAdContainer;
    /**
     * Base bottom margin of the drawer in pixels; the banner height is added to it only while the
     * ad is shown outside fullscreen.
     */
    private int layoutMainDrawerMargin;

    /**
     * A show request sets this even in fullscreen, so it can differ from what is on screen until
     * closeFullscreenMode applies it.
     */
    private boolean isBottomAdVisible;
    private boolean isFullscreenMode;

    public BottomAdManager(Context context, DrawerLayout drawerLayout, int layoutMainDrawerMargin, FrameLayout layoutAdContainer) {
        this.context = context;
        this.drawerLayout = drawerLayout;
        this.layoutMainDrawerMargin = layoutMainDrawerMargin;
        this.layoutAdContainer = layoutAdContainer;

        isBottomAdVisible = false;
        isFullscreenMode = false;
    }

    public void showBottomAdContainer(boolean isAnimated) {
        if (isFullscreenMode) {
            // If we are in fullscreen mode we only keep track of the ad visibility
            isBottomAdVisible = true;
        } else {
            // An already visible ad is left alone, so repeat calls start no layout transition and
            // no relayout.
            if (!isBottomAdVisible) {
                enableAdContainerLayoutTransitionIfValid(isAnimated);

                isBottomAdVisible = true;
                layoutAdContainer.setVisibility(View.VISIBLE);

                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) drawerLayout.getLayoutParams();
                // Example: a base margin of 16 px and a 50 dp banner on a 3x screen (150 px) give
                // a bottom margin of 166 px.
                layoutParams.bottomMargin = layoutMainDrawerMargin + AdSize.BANNER.getHeightInPixels(context);
                drawerLayout.setLayoutParams(layoutParams);

                isFullscreenMode = false;
            }
        }
    }

    /**
     * Sets or clears the parent's LayoutTransition before a visibility change, so the change
     * animates only when asked. A null or non-ViewGroup parent throws here; that is swallowed, and
     * the change then runs with whatever transition the parent already had.
     */
    private void enableAdContainerLayoutTransitionIfValid(boolean isAnimated) {
        try {
            ViewGroup rootContainer = ((ViewGroup) layoutAdContainer.getParent());
            rootContainer.setLayoutTransition(isAnimated ? new LayoutTransition() : null);
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Also works in fullscreen, where the margin is already at its base value.
     */
    public void hideBottomAdContainer(boolean isAnimated) {
        if (isBottomAdVisible) {
            enableAdContainerLayoutTransitionIfValid(isAnimated);
            layoutAdContainer.setVisibility(View.GONE);

            isBottomAdVisible = false;

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) drawerLayout.getLayoutParams();
            layoutParams.bottomMargin = layoutMainDrawerMargin;
            drawerLayout.setLayoutParams(layoutParams);
        }
    }

    /**
     * Only the margin is reset here; the container's visibility and isBottomAdVisible are kept, so
     * closeFullscreenMode can restore them.
     */
    public void openFullscreenMode(boolean isAnimated) {
        enableAdContainerLayoutTransitionIfValid(isAnimated);
        isFullscreenMode = true;

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) drawerLayout.getLayoutParams();
        layoutParams.bottomMargin = layoutMainDrawerMargin;
        drawerLayout.setLayoutParams(layoutParams);
    }

    /**
     * This applies the recorded isBottomAdVisible, showing the container and restoring the ad
     * margin only when the ad is visible.
     */
    public void closeFullscreenMode(boolean isAnimated) {
        enableAdContainerLayoutTransitionIfValid(isAnimated);
        layoutAdContainer.setVisibility(isBottomAdVisible ? View.VISIBLE : View.GONE);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) drawerLayout.getLayoutParams();
        layoutParams.bottomMargin = layoutMainDrawerMargin + (isBottomAdVisible ? AdSize.BANNER.getHeightInPixels(context) : 0);
        drawerLayout.setLayoutParams(layoutParams);

        isFullscreenMode = false;
    }
}
