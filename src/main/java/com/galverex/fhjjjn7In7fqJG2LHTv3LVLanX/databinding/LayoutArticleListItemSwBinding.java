/*
 * Wraps one inflated article list row so callers reach its thumbnail, type icon, headline texts,
 * premium label, separator and barrier through typed fields instead of repeated lookups. Either
 * inflate from the layout resource, which then delegates to bind, or call bind on a view that is
 * already inflated. Both paths end in the private constructor, so a binding exists only once every
 * required child has been found. The fields are final and set once, and the root layout is exposed
 * both through getRoot and through layoutArticleListItem, which hold the same object.
 */
package com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.R;

public final class LayoutArticleListItemSwBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final Barrier barrier;

    @NonNull
    public final ImageView imageViewThumbnail;

    @NonNull
    public final ImageView ivArticleType;

    /**
     * Same object as rootView, because bind casts the root itself rather than searching for a
     * child, so it is never a separate view.
     */
    @NonNull
    public final ConstraintLayout layoutArticleListItem;

    @NonNull
    public final TextView tvHeadline;

    @NonNull
    public final TextView tvHeadlinePrefix;

    @NonNull
    public final TextView tvPremium;

    @NonNull
    public final View vArticleBottomSeparator;

    private LayoutArticleListItemSwBinding(@NonNull ConstraintLayout rootView,
            @NonNull Barrier barrier, @NonNull ImageView imageViewThumbnail,
            @NonNull ImageView ivArticleType, @NonNull ConstraintLayout layoutArticleListItem,
            @NonNull TextView tvHeadline, @NonNull TextView tvHeadlinePrefix,
            @NonNull TextView tvPremium, @NonNull View vArticleBottomSeparator) {
        this.rootView = rootView;
        this.barrier = barrier;
        this.imageViewThumbnail = imageViewThumbnail;
        this.ivArticleType = ivArticleType;
        this.layoutArticleListItem = layoutArticleListItem;
        this.tvHeadline = tvHeadline;
        this.tvHeadlinePrefix = tvHeadlinePrefix;
        this.tvPremium = tvPremium;
        this.vArticleBottomSeparator = vArticleBottomSeparator;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutArticleListItemSwBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes no parent, so the inflated root gets no layout params from a container and is not
        // attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutArticleListItemSwBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is handed to the inflater only so it can build matching layout params.
        // Attaching is always false here and is done by addView below, so attachToParent true with
        // a null parent fails at addView.
        View root = inflater.inflate(R.layout.layout_article_list_item_sw, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutArticleListItemSwBinding bind(@NonNull View rootView) {
        // Breaks out with the ID of the first missing child view.
        int id;
        // Each step stores the ID before its lookup, so when a lookup returns null the break
        // leaves the labelled block with id naming that view. The lookups run in a fixed order,
        // and only the first missing view is reported.
        missingId: {
            id = R.id.barrier;
            Barrier barrier = ViewBindings.findChildViewById(rootView, id);
            if (barrier == null) {
                break missingId;
            }

            id = R.id.imageView_thumbnail;
            ImageView imageViewThumbnail = ViewBindings.findChildViewById(rootView, id);
            if (imageViewThumbnail == null) {
                break missingId;
            }

            id = R.id.ivArticleType;
            ImageView ivArticleType = ViewBindings.findChildViewById(rootView, id);
            if (ivArticleType == null) {
                break missingId;
            }

            // The root must itself be a ConstraintLayout. Any other root type makes this cast
            // throw ClassCastException before the remaining lookups run.
            ConstraintLayout layoutArticleListItem = (ConstraintLayout) rootView;

            id = R.id.tvHeadline;
            TextView tvHeadline = ViewBindings.findChildViewById(rootView, id);
            if (tvHeadline == null) {
                break missingId;
            }

            id = R.id.tvHeadlinePrefix;
            TextView tvHeadlinePrefix = ViewBindings.findChildViewById(rootView, id);
            if (tvHeadlinePrefix == null) {
                break missingId;
            }

            id = R.id.tvPremium;
            TextView tvPremium = ViewBindings.findChildViewById(rootView, id);
            if (tvPremium == null) {
                break missingId;
            }

            id = R.id.vArticleBottomSeparator;
            View vArticleBottomSeparator = ViewBindings.findChildViewById(rootView, id);
            if (vArticleBottomSeparator == null) {
                break missingId;
            }

            return new LayoutArticleListItemSwBinding((ConstraintLayout) rootView, barrier,
                    imageViewThumbnail, ivArticleType, layoutArticleListItem, tvHeadline,
                    tvHeadlinePrefix, tvPremium, vArticleBottomSeparator);
        }
        // Reached only through a break. For example, if tvHeadline is the first view not found, id
        // holds R.id.tvHeadline and getResourceName yields its full package:id/tvHeadline name for
        // the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
