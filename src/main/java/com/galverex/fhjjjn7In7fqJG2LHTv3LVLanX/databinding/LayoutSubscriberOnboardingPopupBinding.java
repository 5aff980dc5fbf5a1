/*
 * Binds the onboarding popup layout, whose root is a ScrollView, to typed fields for two buttons,
 * an image and a heading and subheading text. inflate creates the tree and passes it to bind, and
 * bind can also wrap a view inflated elsewhere. bind resolves children in field order and reads
 * the root by casting the given view. The first failed lookup ends the search and is reported by
 * resource name, so a returned instance has all six views non-null. getRoot and
 * fragmentSubscriptionSuccessOverlay are the same object.
 */
package com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.R;

/**
 * A view binding class for the {@link R.layout#layout_subscriber_onboarding_popup} layout file.
 *
 */
public final class LayoutSubscriberOnboardingPopupBinding implements ViewBinding {

    /**
     * Root ScrollView returned by getRoot; the public fragmentSubscriptionSuccessOverlay field
     * refers to this same view.
     */
    @NonNull
    private final ScrollView rootView;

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
     * The root {@link ScrollView} of the layout, the same view as {@link #getRoot()}.
     */
    @NonNull
    public final ScrollView fragmentSubscriptionSuccessOverlay;

    /**
     * The {@link ImageView} variable for the {@code R.id.imageView2} view.
     */
    @NonNull
    public final ImageView imageView2;

    /**
     * The {@link TextView} variable for the {@code R.id.tv_heading} view.
     */
    @NonNull
    public final TextView tvHeading;

    /**
     * The {@link TextView} variable for the {@code R.id.tv_subheading} view.
     */
    @NonNull
    public final TextView tvSubheading;

    /**
     * Private so that only bind, which validates every view first, can build an instance.
     */
    private LayoutSubscriberOnboardingPopupBinding(@NonNull ScrollView rootView,
        @NonNull AppCompatButton btnOnBoardingDiscoverMore,
        @NonNull AppCompatButton btnOnBoardingDismiss,
        @NonNull ScrollView fragmentSubscriptionSuccessOverlay, @NonNull ImageView imageView2,
        @NonNull TextView tvHeading, @NonNull TextView tvSubheading) {
        this.rootView = rootView;
        this.btnOnBoardingDiscoverMore = btnOnBoardingDiscoverMore;
        this.btnOnBoardingDismiss = btnOnBoardingDismiss;
        this.fragmentSubscriptionSuccessOverlay = fragmentSubscriptionSuccessOverlay;
        this.imageView2 = imageView2;
        this.tvHeading = tvHeading;
        this.tvSubheading = tvSubheading;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutSubscriberOnboardingPopupBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and no attaching, so the layout root's layout_ attributes are
        // not applied until the caller adds the view somewhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutSubscriberOnboardingPopupBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so inflate returns the ScrollView root rather than the parent. A
        // true attachToParent with a null parent throws at addView.
        View root = inflater.inflate(R.layout.layout_subscriber_onboarding_popup, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutSubscriberOnboardingPopupBinding bind(@NonNull View rootView) {
        int id;
        // Each step stores the ID before searching, so a break leaves id pointing at the missing
        // view. If the buttons and image are present but tv_heading is absent, the message names
        // tv_heading and tv_subheading is never checked.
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

            // The root is taken by cast rather than lookup. A root that is not a ScrollView throws
            // ClassCastException here, after both buttons were found but before the image and text
            // lookups.
            ScrollView fragmentSubscriptionSuccessOverlay = (ScrollView) rootView;

            id = R.id.imageView2;
            ImageView imageView2 = ViewBindings.findChildViewById(rootView, id);
            if (imageView2 == null) {
                break missingId;
            }

            id = R.id.tv_heading;
            TextView tvHeading = ViewBindings.findChildViewById(rootView, id);
            if (tvHeading == null) {
                break missingId;
            }

            id = R.id.tv_subheading;
            TextView tvSubheading = ViewBindings.findChildViewById(rootView, id);
            if (tvSubheading == null) {
                break missingId;
            }

            // rootView is passed both as the private root and, through the earlier cast, as
            // fragmentSubscriptionSuccessOverlay, so the two fields always refer to one view.
            return new LayoutSubscriberOnboardingPopupBinding((ScrollView) rootView,
                btnOnBoardingDiscoverMore, btnOnBoardingDismiss, fragmentSubscriptionSuccessOverlay,
                imageView2, tvHeading, tvSubheading);
        }
        // Converts the integer ID into its package:type/entry name so the exception message is
        // readable.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
