/*
 * Binds the main screen layout, a RelativeLayout root with a drawer, several containers, a
 * fragment host and a nested payment-issue overlay, to typed fields. inflate builds the tree and
 * calls bind, which can also wrap an existing view. bind finds eight children in field order,
 * casts the root, and wraps the overlay view in its own LayoutPaymentIssueOverlayBinding before
 * building the holder. Any missing ID ends the search with a NullPointerException naming that ID.
 * getRoot and mainContainer are the same object.
 */
package com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.R;

/**
 * A view binding class for the {@link R.layout#main} layout file.
 *
 */
public final class MainBinding implements ViewBinding {

    /**
     * Private root RelativeLayout returned by getRoot; mainContainer refers to the same view.
     */
    @NonNull
    private final RelativeLayout rootView;

    /**
     * The {@link FrameLayout} variable for the {@code R.id.layout_bottomAdContainer} view.
     */
    @NonNull
    public final FrameLayout layoutBottomAdContainer;

    /**
     * The {@link DrawerLayout} variable for the {@code R.id.layout_mainDrawer} view.
     */
    @NonNull
    public final DrawerLayout layoutMainDrawer;

    /**
     * The {@link FrameLayout} variable for the {@code R.id.layout_menuContainer} view.
     */
    @NonNull
    public final FrameLayout layoutMenuContainer;

    /**
     * The {@link LinearLayout} variable for the {@code R.id.ll_drawer} view.
     */
    @NonNull
    public final LinearLayout llDrawer;

    /**
     * The root {@link RelativeLayout} of the layout, the same view as {@link #getRoot()}.
     */
    @NonNull
    public final RelativeLayout mainContainer;

    /**
     * The {@link FragmentContainerView} variable for the {@code R.id.nav_host_fragment} view.
     */
    @NonNull
    public final FragmentContainerView navHostFragment;

    /**
     * The {@link FrameLayout} variable for the {@code R.id.overlayContainer} view.
     */
    @NonNull
    public final FrameLayout overlayContainer;

    /**
     * The {@link RelativeLayout} variable for the {@code R.id.rlBottomAdContainerParent} view.
     */
    @NonNull
    public final RelativeLayout rlBottomAdContainerParent;

    /**
     * The {@link LayoutPaymentIssueOverlayBinding} variable for the {@code R.id.vGracePeriodOverlay} view.
     */
    @NonNull
    public final LayoutPaymentIssueOverlayBinding vGracePeriodOverlay;

    /**
     * Private, so instances come only from bind after every lookup and the nested overlay binding
     * have succeeded.
     */
    private MainBinding(@NonNull RelativeLayout rootView,
        @NonNull FrameLayout layoutBottomAdContainer, @NonNull DrawerLayout layoutMainDrawer,
        @NonNull FrameLayout layoutMenuContainer, @NonNull LinearLayout llDrawer,
        @NonNull RelativeLayout mainContainer, @NonNull FragmentContainerView navHostFragment,
        @NonNull FrameLayout overlayContainer, @NonNull RelativeLayout rlBottomAdContainerParent,
        @NonNull LayoutPaymentIssueOverlayBinding vGracePeriodOverlay) {
        this.rootView = rootView;
        this.layoutBottomAdContainer = layoutBottomAdContainer;
        this.layoutMainDrawer = layoutMainDrawer;
        this.layoutMenuContainer = layoutMenuContainer;
        this.llDrawer = llDrawer;
        this.mainContainer = mainContainer;
        this.navHostFragment = navHostFragment;
        this.overlayContainer = overlayContainer;
        this.rlBottomAdContainerParent = rlBottomAdContainerParent;
        this.vGracePeriodOverlay = vGracePeriodOverlay;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MainBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and no attaching, leaving the root without LayoutParams from its
        // XML until the caller places it.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
        boolean attachToParent) {
        // attachToRoot is false so the returned view is the RelativeLayout root that bind casts.
        // attachToParent true with a null parent throws at addView.
        View root = inflater.inflate(R.layout.main, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MainBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup records its ID first, so a break reports the exact missing view. If
        // layout_menuContainer is absent, the message names it and no later lookup runs.
        missingId: {
            id = R.id.layout_bottomAdContainer;
            FrameLayout layoutBottomAdContainer = ViewBindings.findChildViewById(rootView, id);
            if (layoutBottomAdContainer == null) {
                break missingId;
            }

            id = R.id.layout_mainDrawer;
            DrawerLayout layoutMainDrawer = ViewBindings.findChildViewById(rootView, id);
            if (layoutMainDrawer == null) {
                break missingId;
            }

            id = R.id.layout_menuContainer;
            FrameLayout layoutMenuContainer = ViewBindings.findChildViewById(rootView, id);
            if (layoutMenuContainer == null) {
                break missingId;
            }

            id = R.id.ll_drawer;
            LinearLayout llDrawer = ViewBindings.findChildViewById(rootView, id);
            if (llDrawer == null) {
                break missingId;
            }

            // The root is read by cast between lookups. A non-RelativeLayout root throws
            // ClassCastException after the first four children were found but before
            // nav_host_fragment is checked.
            RelativeLayout mainContainer = (RelativeLayout) rootView;

            id = R.id.nav_host_fragment;
            FragmentContainerView navHostFragment = ViewBindings.findChildViewById(rootView, id);
            if (navHostFragment == null) {
                break missingId;
            }

            id = R.id.overlayContainer;
            FrameLayout overlayContainer = ViewBindings.findChildViewById(rootView, id);
            if (overlayContainer == null) {
                break missingId;
            }

            id = R.id.rlBottomAdContainerParent;
            RelativeLayout rlBottomAdContainerParent = ViewBindings.findChildViewById(rootView, id);
            if (rlBottomAdContainerParent == null) {
                break missingId;
            }

            id = R.id.vGracePeriodOverlay;
            // The overlay is first fetched as a plain View, because the field stores a nested
            // binding rather than the view itself.
            View vGracePeriodOverlay = ViewBindings.findChildViewById(rootView, id);
            if (vGracePeriodOverlay == null) {
                break missingId;
            }
            // The found view is handed to the nested binding's bind and the result is stored. If
            // that call throws, the exception passes out of this method unchanged, since it lies
            // outside the missingId handling.
            LayoutPaymentIssueOverlayBinding binding = LayoutPaymentIssueOverlayBinding.bind(vGracePeriodOverlay);

            // rootView is used both for the private root and, through the earlier cast, for
            // mainContainer, so the two fields are one instance.
            return new MainBinding((RelativeLayout) rootView, layoutBottomAdContainer,
                layoutMainDrawer, layoutMenuContainer, llDrawer, mainContainer, navHostFragment,
                overlayContainer, rlBottomAdContainerParent, binding);
        }
        // The name comes from the ID left in id by the last attempted lookup, giving a
        // package:type/entry string in the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
