/*
 * Binds a favourites bar item: the ConstraintLayout root, which is also exposed as favBarItem, a
 * section name text view and a selection indicator view. inflate creates the tree and passes it to
 * bind, which casts the root and then looks up the two children in order.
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

public final class LayoutFavouritesBarItemBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ConstraintLayout favBarItem;

    @NonNull
    public final TextView textViewSectionName;

    @NonNull
    public final View vSectionSelectedIndicator;

    private LayoutFavouritesBarItemBinding(@NonNull ConstraintLayout rootView,
            @NonNull ConstraintLayout favBarItem, @NonNull TextView textViewSectionName,
            @NonNull View vSectionSelectedIndicator) {
        this.rootView = rootView;
        this.favBarItem = favBarItem;
        this.textViewSectionName = textViewSectionName;
        this.vSectionSelectedIndicator = vSectionSelectedIndicator;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutFavouritesBarItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutFavouritesBarItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attaching happens through addView rather than the inflater, so a null parent with
        // attachToParent true throws there.
        View root = inflater.inflate(R.layout.layout_favourites_bar_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutFavouritesBarItemBinding bind(@NonNull View rootView) {
        // Breaks out with the ID of the first missing child view.
        int id;
        missingId: {
            // This cast runs before id is first assigned and can fail only with
            // ClassCastException, not with a break, so the exception path below always has id set.
            ConstraintLayout favBarItem = (ConstraintLayout) rootView;

            id = R.id.textView_sectionName;
            TextView textViewSectionName = ViewBindings.findChildViewById(rootView, id);
            if (textViewSectionName == null) {
                break missingId;
            }

            id = R.id.vSectionSelectedIndicator;
            View vSectionSelectedIndicator = ViewBindings.findChildViewById(rootView, id);
            if (vSectionSelectedIndicator == null) {
                break missingId;
            }

            // favBarItem and the root argument are the same object, so getRoot and favBarItem are
            // interchangeable.
            return new LayoutFavouritesBarItemBinding((ConstraintLayout) rootView, favBarItem,
                    textViewSectionName, vSectionSelectedIndicator);
        }
        // For example, a layout lacking vSectionSelectedIndicator but having textView_sectionName
        // breaks at the second check and reports the package:id/vSectionSelectedIndicator name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
