/*
 * Binds a layout made of one TextView root, exposed both by getRoot and by text1, which refer to
 * the same view. inflate inflates and passes the result to bind, which performs a null check and a
 * cast rather than any child search.
 */
package com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.R;

public final class LayoutBookmarkSelectorBinding implements ViewBinding {
    @NonNull
    private final TextView rootView;

    @NonNull
    public final TextView text1;

    private LayoutBookmarkSelectorBinding(@NonNull TextView rootView, @NonNull TextView text1) {
        this.rootView = rootView;
        this.text1 = text1;
    }

    @Override
    @NonNull
    public TextView getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutBookmarkSelectorBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutBookmarkSelectorBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attaching is done by addView instead of by the inflater, so attachToParent true requires
        // a non-null parent.
        View root = inflater.inflate(R.layout.layout_bookmark_selector, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutBookmarkSelectorBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // Reusing the root as text1 means a layout whose root is not a TextView fails here with
        // ClassCastException.
        TextView tvTextView = (TextView) rootView;

        return new LayoutBookmarkSelectorBinding((TextView) rootView, tvTextView);
    }
}
