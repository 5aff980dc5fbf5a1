/*
 * Gives typed access to the setting-item layout: a name TextView and a bottom divider View under a
 * ConstraintLayout root. inflate creates the tree and forwards it to bind, which can also be used
 * on an existing view. bind looks up both children by ID, name first, and either returns the
 * holder or throws with the missing ID's name.
 */
package com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.R;

/**
 * A view binding class for the {@link R.layout#layout_setting_item} layout file.
 *
 */
public final class LayoutSettingItemBinding implements ViewBinding {

    /**
     * The only place the root is kept, since this layout has no public root field; read it through
     * getRoot.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * The {@link TextView} variable for the {@code R.id.textView_settingName} view.
     */
    @NonNull
    public final TextView textViewSettingName;

    /**
     * The {@link View} variable for the {@code R.id.vBottomDividerHighlight} view.
     */
    @NonNull
    public final View vBottomDividerHighlight;

    /**
     * Called only from bind, after both children were confirmed non-null.
     */
    private LayoutSettingItemBinding(@NonNull ConstraintLayout rootView,
        @NonNull TextView textViewSettingName, @NonNull View vBottomDividerHighlight) {
        this.rootView = rootView;
        this.textViewSettingName = textViewSettingName;
        this.vBottomDividerHighlight = vBottomDividerHighlight;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutSettingItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutSettingItemBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching so the returned view is the layout's own root, then attaches
        // by hand when asked. A true flag with a null parent fails at addView.
        View root = inflater.inflate(R.layout.layout_setting_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutSettingItemBinding bind(@NonNull View rootView) {
        int id;
        // If both lookups succeed, the return leaves the block. Any break falls through to the
        // throw with id still holding the failed ID, so a missing divider with a present name
        // gives a message naming vBottomDividerHighlight.
        missingId: {
            id = R.id.textView_settingName;
            TextView textViewSettingName = ViewBindings.findChildViewById(rootView, id);
            if (textViewSettingName == null) {
                break missingId;
            }

            id = R.id.vBottomDividerHighlight;
            View vBottomDividerHighlight = ViewBindings.findChildViewById(rootView, id);
            if (vBottomDividerHighlight == null) {
                break missingId;
            }

            // The cast throws ClassCastException when rootView is not a ConstraintLayout, and it
            // is reached only after both children were found.
            return new LayoutSettingItemBinding((ConstraintLayout) rootView, textViewSettingName,
                vBottomDividerHighlight);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
