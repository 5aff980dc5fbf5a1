/*
 * Binds the article registration layout, giving typed access to its AppCompat button and its three
 * text views under a ConstraintLayout root. Callers either inflate the layout, which goes on to
 * bind, or bind an existing view. bind looks up the four children in order and builds the binding
 * only when all are present. A missing child ends in a NullPointerException naming the first ID
 * not found.
 */
package com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.R;

public final class LayoutArticleRegistrationBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final AppCompatButton btnGigyaRegister;

    @NonNull
    public final TextView tvAlreadyLoggedIn;

    @NonNull
    public final TextView tvLogin;

    @NonNull
    public final TextView tvTitle;

    private LayoutArticleRegistrationBinding(@NonNull ConstraintLayout rootView,
            @NonNull AppCompatButton btnGigyaRegister, @NonNull TextView tvAlreadyLoggedIn,
            @NonNull TextView tvLogin, @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.btnGigyaRegister = btnGigyaRegister;
        this.tvAlreadyLoggedIn = tvAlreadyLoggedIn;
        this.tvLogin = tvLogin;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutArticleRegistrationBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutArticleRegistrationBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated detached, then added by hand when attachToParent is true. That branch needs a
        // non-null parent or addView throws.
        View root = inflater.inflate(R.layout.layout_article_registration, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutArticleRegistrationBinding bind(@NonNull View rootView) {
        // Breaks out with the ID of the first missing child view.
        int id;
        // id is reassigned before every lookup, so a break out of this block carries the ID of the
        // view just found missing. With both tv_login and tv_title absent, only tv_login is
        // reported.
        missingId: {
            id = R.id.btn_gigya_register;
            AppCompatButton btnGigyaRegister = ViewBindings.findChildViewById(rootView, id);
            if (btnGigyaRegister == null) {
                break missingId;
            }

            id = R.id.tv_already_logged_in;
            TextView tvAlreadyLoggedIn = ViewBindings.findChildViewById(rootView, id);
            if (tvAlreadyLoggedIn == null) {
                break missingId;
            }

            id = R.id.tv_login;
            TextView tvLogin = ViewBindings.findChildViewById(rootView, id);
            if (tvLogin == null) {
                break missingId;
            }

            id = R.id.tv_title;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            // The root is cast without a check, so a root that is not a ConstraintLayout throws
            // ClassCastException here after all four lookups succeed.
            return new LayoutArticleRegistrationBinding((ConstraintLayout) rootView,
                    btnGigyaRegister, tvAlreadyLoggedIn, tvLogin, tvTitle);
        }
        // Only reached by a break. The resource name makes the message readable instead of a bare
        // integer.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
