/*
 * Binds a favourites list row with move and remove image views and a name text view inside a
 * ConstraintLayout root. inflate inflates the row layout and hands it to bind. bind finds the
 * three children in a fixed order and constructs the binding only when none is missing; otherwise
 * it throws, naming the first absent ID.
 */
package com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.R;

public final class LayoutFavouritesItemBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView imageViewMoveFavourite;

    @NonNull
    public final ImageView imageViewRemoveFavourite;

    @NonNull
    public final TextView textViewFavouriteName;

    private LayoutFavouritesItemBinding(@NonNull ConstraintLayout rootView,
            @NonNull ImageView imageViewMoveFavourite, @NonNull ImageView imageViewRemoveFavourite,
            @NonNull TextView textViewFavouriteName) {
        this.rootView = rootView;
        this.imageViewMoveFavourite = imageViewMoveFavourite;
        this.imageViewRemoveFavourite = imageViewRemoveFavourite;
        this.textViewFavouriteName = textViewFavouriteName;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutFavouritesItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutFavouritesItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated without attaching, so bind sees the row's own root. The manual addView needs a
        // non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.layout_favourites_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutFavouritesItemBinding bind(@NonNull View rootView) {
        // Breaks out with the ID of the first missing child view.
        int id;
        // id tracks the lookup in progress, so breaking out leaves it on the child that was not
        // found and skips the later lookups.
        missingId: {
            id = R.id.imageView_moveFavourite;
            ImageView imageViewMoveFavourite = ViewBindings.findChildViewById(rootView, id);
            if (imageViewMoveFavourite == null) {
                break missingId;
            }

            id = R.id.imageView_removeFavourite;
            ImageView imageViewRemoveFavourite = ViewBindings.findChildViewById(rootView, id);
            if (imageViewRemoveFavourite == null) {
                break missingId;
            }

            id = R.id.textView_favouriteName;
            TextView textViewFavouriteName = ViewBindings.findChildViewById(rootView, id);
            if (textViewFavouriteName == null) {
                break missingId;
            }

            // The unchecked cast means the row's root element must be a ConstraintLayout, or a
            // ClassCastException follows.
            return new LayoutFavouritesItemBinding((ConstraintLayout) rootView,
                    imageViewMoveFavourite, imageViewRemoveFavourite, textViewFavouriteName);
        }
        // For example, with imageView_removeFavourite absent the message ends in its
        // package:id/imageView_removeFavourite name, and textView_favouriteName is never searched.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
