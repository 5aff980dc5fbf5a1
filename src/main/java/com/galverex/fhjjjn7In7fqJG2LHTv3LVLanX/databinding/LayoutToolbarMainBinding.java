/*
 * Binds the main toolbar layout, a Toolbar root holding a subscribe button, three image views and
 * two Guidelines, to typed fields. inflate builds the tree and delegates to bind; bind may also be
 * called on an existing Toolbar view. bind looks up the six children in order, reads the root by
 * casting, and either builds the holder or throws a NullPointerException naming the first ID not
 * found. getRoot and tbActionbar return the same Toolbar.
 */
package com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.R;

/**
 * A view binding class for the {@link R.layout#layout_toolbar_main} layout file.
 *
 */
public final class LayoutToolbarMainBinding implements ViewBinding {

    /**
     * Private root Toolbar returned by getRoot; tbActionbar holds the same object.
     */
    @NonNull
    private final Toolbar rootView;

    /**
     * The {@link Button} variable for the {@code R.id.btnSubscribe} view.
     */
    @NonNull
    public final Button btnSubscribe;

    /**
     * The {@link ImageView} variable for the {@code R.id.ivDrawerToggle} view.
     */
    @NonNull
    public final ImageView ivDrawerToggle;

    /**
     * The {@link ImageView} variable for the {@code R.id.ivLogo} view.
     */
    @NonNull
    public final ImageView ivLogo;

    /**
     * The {@link ImageView} variable for the {@code R.id.ivNotificationDot} view.
     */
    @NonNull
    public final ImageView ivNotificationDot;

    /**
     * The {@link Guideline} variable for the {@code R.id.notificationGuidelineBottom} view.
     */
    @NonNull
    public final Guideline notificationGuidelineBottom;

    /**
     * The {@link Guideline} variable for the {@code R.id.notificationGuidelineLeft} view.
     */
    @NonNull
    public final Guideline notificationGuidelineLeft;

    /**
     * The root {@link Toolbar} of the layout, the same view as {@link #getRoot()}.
     */
    @NonNull
    public final Toolbar tbActionbar;

    /**
     * Only bind constructs instances, after every child lookup has succeeded, so no field is ever
     * null.
     */
    private LayoutToolbarMainBinding(@NonNull Toolbar rootView, @NonNull Button btnSubscribe,
        @NonNull ImageView ivDrawerToggle, @NonNull ImageView ivLogo,
        @NonNull ImageView ivNotificationDot,
        @NonNull Guideline notificationGuidelineBottom,
        @NonNull Guideline notificationGuidelineLeft, @NonNull Toolbar tbActionbar) {
        this.rootView = rootView;
        this.btnSubscribe = btnSubscribe;
        this.ivDrawerToggle = ivDrawerToggle;
        this.ivLogo = ivLogo;
        this.ivNotificationDot = ivNotificationDot;
        this.notificationGuidelineBottom = notificationGuidelineBottom;
        this.notificationGuidelineLeft = notificationGuidelineLeft;
        this.tbActionbar = tbActionbar;
    }

    @Override
    @NonNull
    public Toolbar getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutToolbarMainBinding inflate(@NonNull LayoutInflater inflater) {
        // Detached inflation: no parent is given, so the Toolbar's layout_ attributes are not
        // turned into LayoutParams here.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutToolbarMainBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so the returned view is the Toolbar root that bind casts.
        // Attaching is done afterwards with addView, which needs a non-null parent when the flag
        // is true.
        View root = inflater.inflate(R.layout.layout_toolbar_main, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutToolbarMainBinding bind(@NonNull View rootView) {
        int id;
        // The label lets any failed lookup jump straight to the error path with id still set to
        // the ID that failed. If ivLogo is missing, for example, the message names ivLogo and the
        // later image and Guideline lookups are skipped.
        missingId: {
            id = R.id.btnSubscribe;
            Button btnSubscribe = ViewBindings.findChildViewById(rootView, id);
            if (btnSubscribe == null) {
                break missingId;
            }

            id = R.id.ivDrawerToggle;
            ImageView ivDrawerToggle = ViewBindings.findChildViewById(rootView, id);
            if (ivDrawerToggle == null) {
                break missingId;
            }

            id = R.id.ivLogo;
            ImageView ivLogo = ViewBindings.findChildViewById(rootView, id);
            if (ivLogo == null) {
                break missingId;
            }

            id = R.id.ivNotificationDot;
            ImageView ivNotificationDot = ViewBindings.findChildViewById(rootView, id);
            if (ivNotificationDot == null) {
                break missingId;
            }

            // Guidelines are found by ID like any other child, so removing either from the layout
            // makes bind fail even though they only position other views.
            id = R.id.notificationGuidelineBottom;
            Guideline notificationGuidelineBottom = ViewBindings.findChildViewById(rootView, id);
            if (notificationGuidelineBottom == null) {
                break missingId;
            }

            id = R.id.notificationGuidelineLeft;
            Guideline notificationGuidelineLeft = ViewBindings.findChildViewById(rootView, id);
            if (notificationGuidelineLeft == null) {
                break missingId;
            }

            // The root is read by cast, not by lookup. A non-Toolbar root throws
            // ClassCastException only after all six children were found.
            Toolbar tbActionbar = (Toolbar) rootView;

            // The same rootView is cast again for the private root, so rootView and tbActionbar
            // are the same instance.
            return new LayoutToolbarMainBinding((Toolbar) rootView, btnSubscribe, ivDrawerToggle,
                ivLogo, ivNotificationDot, notificationGuidelineBottom, notificationGuidelineLeft,
                tbActionbar);
        }
        // Converts the failed integer ID into its package:type/entry resource name for the
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
