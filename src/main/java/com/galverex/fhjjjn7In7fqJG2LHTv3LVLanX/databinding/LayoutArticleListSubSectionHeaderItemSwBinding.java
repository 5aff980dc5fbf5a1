/*
 * Binds the sub-section header row layout, whose only required child is the title text view, and
 * exposes it alongside the ConstraintLayout root. inflate inflates the layout and delegates to
 * bind. Because bind makes a single lookup, it needs no labelled block and throws right away when
 * the title is missing.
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

public final class LayoutArticleListSubSectionHeaderItemSwBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView textviewSubSectionTitle;

    private LayoutArticleListSubSectionHeaderItemSwBinding(
            @NonNull ConstraintLayout rootView, @NonNull TextView textviewSubSectionTitle) {
        this.rootView = rootView;
        this.textviewSubSectionTitle = textviewSubSectionTitle;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutArticleListSubSectionHeaderItemSwBinding inflate(
            @NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutArticleListSubSectionHeaderItemSwBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Attaching is left to addView below, so the same bind path serves attached and detached
        // roots. The parent still supplies layout params to the inflater.
        View root = inflater.inflate(R.layout.layout_article_list_sub_section_header_item_sw,
                parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutArticleListSubSectionHeaderItemSwBinding bind(@NonNull View rootView) {
        int id = R.id.textview_sub_section_title;
        TextView textviewSubSectionTitle = ViewBindings.findChildViewById(rootView, id);
        if (textviewSubSectionTitle == null) {
            // Turns the numeric ID into its resource name, so the exception reads as Missing
            // required view with ID: followed by the package:id/textview_sub_section_title name.
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        // The cast requires the layout root to be a ConstraintLayout and throws ClassCastException
        // otherwise.
        return new LayoutArticleListSubSectionHeaderItemSwBinding((ConstraintLayout) rootView,
                textviewSubSectionTitle);
    }
}
