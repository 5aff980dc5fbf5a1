/*
 * Binds the configuration error and retry screen: a retry button, two image views and two text
 * views inside a ConstraintLayout root. inflate inflates the layout and delegates to bind. bind
 * resolves the five children one after another, stopping at the first that is absent. The binding
 * holds final references, so one instance stays tied to the single view tree it was built from,
 * and inflating again produces a new tree and a new binding.
 */
package com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.R;

public final class LayoutConfigErrorRetryBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final Button btnConnectionErrorTryAgain;

    @NonNull
    public final ImageView ivConnectionErrorAppLogo;

    @NonNull
    public final ImageView ivConnectionErrorLogo;

    @NonNull
    public final TextView tvConnectionErrorCheckText;

    @NonNull
    public final TextView tvConnectionErrorWrongText;

    private LayoutConfigErrorRetryBinding(@NonNull ConstraintLayout rootView,
            @NonNull Button btnConnectionErrorTryAgain, @NonNull ImageView ivConnectionErrorAppLogo,
            @NonNull ImageView ivConnectionErrorLogo, @NonNull TextView tvConnectionErrorCheckText,
            @NonNull TextView tvConnectionErrorWrongText) {
        this.rootView = rootView;
        this.btnConnectionErrorTryAgain = btnConnectionErrorTryAgain;
        this.ivConnectionErrorAppLogo = ivConnectionErrorAppLogo;
        this.ivConnectionErrorLogo = ivConnectionErrorLogo;
        this.tvConnectionErrorCheckText = tvConnectionErrorCheckText;
        this.tvConnectionErrorWrongText = tvConnectionErrorWrongText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutConfigErrorRetryBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutConfigErrorRetryBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent, when given, only shapes the layout params. The view is attached by the
        // addView call below, which throws if attachToParent is true and parent is null.
        View root = inflater.inflate(R.layout.layout_config_error_retry, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutConfigErrorRetryBinding bind(@NonNull View rootView) {
        // Breaks out with the ID of the first missing child view.
        int id;
        // The labelled block replaces a chain of nested checks. Every lookup first records its ID,
        // and any null result breaks out with that ID still held, skipping construction.
        missingId: {
            id = R.id.btnConnectionErrorTryAgain;
            Button btnConnectionErrorTryAgain = ViewBindings.findChildViewById(rootView, id);
            if (btnConnectionErrorTryAgain == null) {
                break missingId;
            }

            id = R.id.ivConnectionErrorAppLogo;
            ImageView ivConnectionErrorAppLogo = ViewBindings.findChildViewById(rootView, id);
            if (ivConnectionErrorAppLogo == null) {
                break missingId;
            }

            id = R.id.ivConnectionErrorLogo;
            ImageView ivConnectionErrorLogo = ViewBindings.findChildViewById(rootView, id);
            if (ivConnectionErrorLogo == null) {
                break missingId;
            }

            id = R.id.tvConnectionErrorCheckText;
            TextView tvConnectionErrorCheckText = ViewBindings.findChildViewById(rootView, id);
            if (tvConnectionErrorCheckText == null) {
                break missingId;
            }

            id = R.id.tvConnectionErrorWrongText;
            TextView tvConnectionErrorWrongText = ViewBindings.findChildViewById(rootView, id);
            if (tvConnectionErrorWrongText == null) {
                break missingId;
            }

            // Reached only when all five lookups returned views. The root cast throws
            // ClassCastException for a root of another type.
            return new LayoutConfigErrorRetryBinding((ConstraintLayout) rootView,
                    btnConnectionErrorTryAgain, ivConnectionErrorAppLogo, ivConnectionErrorLogo,
                    tvConnectionErrorCheckText, tvConnectionErrorWrongText);
        }
        // For example, if ivConnectionErrorLogo is the first null lookup, the checks for the two
        // text views never run and the message ends with the package:id/ivConnectionErrorLogo
        // resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
