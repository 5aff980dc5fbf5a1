/*
 * Holds typed references to the onboarding layout's two buttons, its logo image and its message
 * text under a ConstraintLayout root. Callers get an instance through inflate, which builds the
 * tree, optionally attaches it and then delegates to bind, or they call bind directly on an
 * existing view. bind checks the four children in a fixed order and stops at the first one that is
 * absent, turning its ID into a readable name for a NullPointerException. A returned binding
 * therefore has every field set.
 */
package com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.R;

/**
 * A view binding class for the {@link R.layout#layout_subscriber_onboarding} layout file.
 *
 */
public final class LayoutSubscriberOnboardingBinding implements ViewBinding {

    /**
     * Private root reference exposed only through getRoot; this layout keeps no public field for
     * the root.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * The {@link AppCompatButton} variable for the {@code R.id.btnOnBoardingDiscoverMore} view.
     */
    @NonNull
    public final AppCompatButton btnOnBoardingDiscoverMore;

    /**
     * The {@link AppCompatButton} variable for the {@code R.id.btnOnBoardingDismiss} view.
     */
    @NonNull
    public final AppCompatButton btnOnBoardingDismiss;

    /**
     * The {@link AppCompatImageView} variable for the {@code R.id.ivOnboardingBrandLogo} view.
     */
    @NonNull
    public final AppCompatImageView ivOnboardingBrandLogo;

    /**
     * The {@link TextView} variable for the {@code R.id.tvOnBoardingMessage} view.
     */
    @NonNull
    public final TextView tvOnBoardingMessage;

    /**
     * Only bind calls this, after confirming each view exists, which is what lets every field be
     * final and non-null.
     */
    private LayoutSubscriberOnboardingBinding(@NonNull ConstraintLayout rootView,
        @NonNull AppCompatButton btnOnBoardingDiscoverMore,
        @NonNull AppCompatButton btnOnBoardingDismiss,
        @NonNull AppCompatImageView ivOnboardingBrandLogo, @NonNull TextView tvOnBoardingMessage) {
        this.rootView = rootView;
        this.btnOnBoardingDiscoverMore = btnOnBoardingDiscoverMore;
        this.btnOnBoardingDismiss = btnOnBoardingDismiss;
        this.ivOnboardingBrandLogo = ivOnboardingBrandLogo;
        this.tvOnBoardingMessage = tvOnBoardingMessage;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutSubscriberOnboardingBinding inflate(@NonNull LayoutInflater inflater) {
        // Form for a detached view: there is no parent to supply LayoutParams and no attaching.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutSubscriberOnboardingBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so the returned view is the layout root itself, which bind needs.
        // Attaching, if requested, happens next through addView and needs a non-null parent.
        View root = inflater.inflate(R.layout.layout_subscriber_onboarding, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutSubscriberOnboardingBinding bind(@NonNull View rootView) {
        int id;
        // The order of lookups decides which ID is reported when several are missing. With both
        // buttons absent, only btnOnBoardingDiscoverMore is named, because the first break leaves
        // the block.
        missingId: {
            id = R.id.btnOnBoardingDiscoverMore;
            AppCompatButton btnOnBoardingDiscoverMore = ViewBindings.findChildViewById(rootView, id);
            if (btnOnBoardingDiscoverMore == null) {
                break missingId;
            }

            id = R.id.btnOnBoardingDismiss;
            AppCompatButton btnOnBoardingDismiss = ViewBindings.findChildViewById(rootView, id);
            if (btnOnBoardingDismiss == null) {
                break missingId;
            }

            id = R.id.ivOnboardingBrandLogo;
            // The lookup is generic, so the declared type sets the cast. A view with this ID but
            // an unrelated class would fail with ClassCastException here, not with the missing-ID
            // message.
            AppCompatImageView ivOnboardingBrandLogo = ViewBindings.findChildViewById(rootView, id);
            if (ivOnboardingBrandLogo == null) {
                break missingId;
            }

            id = R.id.tvOnBoardingMessage;
            TextView tvOnBoardingMessage = ViewBindings.findChildViewById(rootView, id);
            if (tvOnBoardingMessage == null) {
                break missingId;
            }

            // The root cast comes last, so a wrong root type is reported only once all four
            // children were found.
            return new LayoutSubscriberOnboardingBinding((ConstraintLayout) rootView,
                btnOnBoardingDiscoverMore, btnOnBoardingDismiss, ivOnboardingBrandLogo,
                tvOnBoardingMessage);
        }
        // The name is fetched only on the failure path, after id was set to the child that was not
        // found.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
