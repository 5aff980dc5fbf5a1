/*
 * Binds the news widget layout, a ListView and an empty-state TextView, into typed fields, taking
 * the caller's parent as the root instead of a view of its own. inflate adds the layout's views
 * straight into the given parent and then binds that parent, so getRoot returns the container
 * passed in. bind can also be used on any view that already contains both IDs, and throws naming
 * the first ID it cannot find.
 */
package com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.R;

/**
 * A view binding class for the {@link R.layout#news_widget_layout} layout file.
 *
 */
public final class NewsWidgetLayoutBinding implements ViewBinding {

    /**
     * Typed only as View because the root is whatever container the caller supplied, not a fixed
     * layout root.
     */
    @NonNull
    private final View rootView;

    /**
     * The {@link ListView} variable for the {@code R.id.lvNewsWidgetList} view.
     */
    @NonNull
    public final ListView lvNewsWidgetList;

    /**
     * The {@link TextView} variable for the {@code R.id.tvNewsWidgetEmptyView} view.
     */
    @NonNull
    public final TextView tvNewsWidgetEmptyView;

    /**
     * Private, so instances come only from bind, which supplies a non-null list and empty view.
     */
    private NewsWidgetLayoutBinding(@NonNull View rootView, @NonNull ListView lvNewsWidgetList,
        @NonNull TextView tvNewsWidgetEmptyView) {
        this.rootView = rootView;
        this.lvNewsWidgetList = lvNewsWidgetList;
        this.tvNewsWidgetEmptyView = tvNewsWidgetEmptyView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    /**
     * Needs a parent because the layout's views are placed directly into it; there is no form
     * without a parent.
     */
    @NonNull
    public static NewsWidgetLayoutBinding inflate(@NonNull LayoutInflater inflater,
        @NonNull ViewGroup parent) {
        // The @NonNull annotation is not enforced at runtime, so a null parent is rejected here
        // with a NullPointerException carrying the message "parent".
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        // The two-argument inflate attaches to a non-null parent, so the layout's views become
        // children of parent and the return value is not needed.
        inflater.inflate(R.layout.news_widget_layout, parent);
        // Binding the parent, not the inflated views, is what makes the parent this binding's
        // root.
        return bind(parent);
    }

    @NonNull
    public static NewsWidgetLayoutBinding bind(@NonNull View rootView) {
        int id;
        // The list is checked before the empty view, so if both are absent the message names
        // lvNewsWidgetList; id always holds the ID being searched when a break happens.
        missingId: {
            id = R.id.lvNewsWidgetList;
            ListView lvNewsWidgetList = ViewBindings.findChildViewById(rootView, id);
            if (lvNewsWidgetList == null) {
                break missingId;
            }

            id = R.id.tvNewsWidgetEmptyView;
            TextView tvNewsWidgetEmptyView = ViewBindings.findChildViewById(rootView, id);
            if (tvNewsWidgetEmptyView == null) {
                break missingId;
            }

            // No cast is needed because the root field is a plain View, so any container holding
            // both IDs is accepted.
            return new NewsWidgetLayoutBinding(rootView, lvNewsWidgetList, tvNewsWidgetEmptyView);
        }
        // Turns the integer ID into its package:type/entry name for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
