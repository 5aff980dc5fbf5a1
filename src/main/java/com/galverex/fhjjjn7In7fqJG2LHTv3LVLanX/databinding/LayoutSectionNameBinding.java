/*
 * Wraps the section-name layout so callers get typed references to its image view, its text view
 * and its root ConstraintLayout without searching for them again. Both inflate overloads build the
 * view tree and hand it to bind, and bind can also be called on a view that already exists. bind
 * resolves each required child by ID in a fixed order and builds the immutable holder, or throws
 * with the name of the first ID it could not find. getRoot and layoutCurrentSection return the
 * same root object.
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

/**
 * A view binding class for the {@link R.layout#layout_section_name} layout file.
 *
 */
public final class LayoutSectionNameBinding implements ViewBinding {

    /**
     * Root of the bound tree. It is private and returned by getRoot, while the public
     * layoutCurrentSection field holds the same object.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * The {@link ImageView} variable for the {@code R.id.imageView_previousSection} view.
     */
    @NonNull
    public final ImageView imageViewPreviousSection;

    /**
     * The root {@link ConstraintLayout} of the layout, the same view as {@link #getRoot()}.
     */
    @NonNull
    public final ConstraintLayout layoutCurrentSection;

    /**
     * The {@link TextView} variable for the {@code R.id.textView_currentSection} view.
     */
    @NonNull
    public final TextView textViewCurrentSection;

    /**
     * Private, so instances come only from bind, which has already confirmed that every argument
     * was found in the tree.
     */
    private LayoutSectionNameBinding(@NonNull ConstraintLayout rootView,
        @NonNull ImageView imageViewPreviousSection,
        @NonNull ConstraintLayout layoutCurrentSection, @NonNull TextView textViewCurrentSection) {
        this.rootView = rootView;
        this.imageViewPreviousSection = imageViewPreviousSection;
        this.layoutCurrentSection = layoutCurrentSection;
        this.textViewCurrentSection = textViewCurrentSection;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutSectionNameBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes no parent, so the root's layout_ attributes from XML are not turned into
        // LayoutParams, and the view is left detached for the caller to place.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutSectionNameBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only so the inflater can build LayoutParams; attachToRoot is false
        // so the returned view is the layout's own root, which bind expects. With attachToParent
        // true, parent must be non-null or addView throws.
        View root = inflater.inflate(R.layout.layout_section_name, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutSectionNameBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup sets id before searching, so after a break id still names the missing view.
        // For example, if imageView_previousSection is found but textView_currentSection is not,
        // the message names textView_currentSection.
        missingId: {
            id = R.id.imageView_previousSection;
            ImageView imageViewPreviousSection = ViewBindings.findChildViewById(rootView, id);
            if (imageViewPreviousSection == null) {
                break missingId;
            }
            // The root itself fills this field instead of a lookup. The cast throws
            // ClassCastException if the view is not a ConstraintLayout, which can only happen
            // after the image view was found.
            ConstraintLayout layoutCurrentSection = (ConstraintLayout) rootView;

            id = R.id.textView_currentSection;
            TextView textViewCurrentSection = ViewBindings.findChildViewById(rootView, id);
            if (textViewCurrentSection == null) {
                break missingId;
            }

            return new LayoutSectionNameBinding((ConstraintLayout) rootView,
                imageViewPreviousSection, layoutCurrentSection, textViewCurrentSection);
        }
        // getResourceName turns the integer ID into its package:type/entry name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
