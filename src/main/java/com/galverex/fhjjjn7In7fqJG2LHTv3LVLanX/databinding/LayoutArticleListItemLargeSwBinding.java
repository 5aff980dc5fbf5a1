/*
 * Binds the large row variant with the Sw suffix, a ConstraintLayout root holding two image views,
 * a Space and three text views. inflate builds the layout and hands its root to bind. bind finds
 * the six children by id in order, aliases the root as layoutArticleListItem, and constructs the
 * binding only when nothing is missing. Otherwise it throws, naming the first absent id.
 */
package com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.R;

public final class LayoutArticleListItemLargeSwBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageViewThumbnail;

  @NonNull
  public final ImageView ivArticleType;

  /**
   * Same object as rootView; bind takes it from the root rather than by id.
   */
  @NonNull
  public final ConstraintLayout layoutArticleListItem;

  @NonNull
  public final Space sHeadlineAlignmentAid;

  @NonNull
  public final TextView tvHeadline;

  /**
   * A TextView here, whereas LayoutArticleListItemBinding and LayoutArticleListItemLargeBinding
   * type their imageViewPremium fields as ImageView.
   */
  @NonNull
  public final TextView tvPremium;

  @NonNull
  public final TextView tvSectionLabel;

  private LayoutArticleListItemLargeSwBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imageViewThumbnail, @NonNull ImageView ivArticleType,
      @NonNull ConstraintLayout layoutArticleListItem, @NonNull Space sHeadlineAlignmentAid,
      @NonNull TextView tvHeadline, @NonNull TextView tvPremium,
      @NonNull TextView tvSectionLabel) {
    this.rootView = rootView;
    this.imageViewThumbnail = imageViewThumbnail;
    this.ivArticleType = ivArticleType;
    this.layoutArticleListItem = layoutArticleListItem;
    this.sHeadlineAlignmentAid = sHeadlineAlignmentAid;
    this.tvHeadline = tvHeadline;
    this.tvPremium = tvPremium;
    this.tvSectionLabel = tvSectionLabel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutArticleListItemLargeSwBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutArticleListItemLargeSwBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaches by hand after detached inflation, so the returned root is this layout and not the
    // parent. parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_article_list_item_large_sw, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutArticleListItemLargeSwBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Each id is written before its lookup. For example, if tvPremium is absent, the thumbnail,
    // type icon, space and headline are found first, and the exception names R.id.tvPremium.
    missingId: {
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

      // If the root is not a ConstraintLayout, this throws ClassCastException before the Space and
      // text views are checked.
      ConstraintLayout layoutArticleListItem = (ConstraintLayout) rootView;

      id = R.id.sHeadlineAlignmentAid;
      Space sHeadlineAlignmentAid = ViewBindings.findChildViewById(rootView, id);
      if (sHeadlineAlignmentAid == null) {
        break missingId;
      }

      id = R.id.tvHeadline;
      TextView tvHeadline = ViewBindings.findChildViewById(rootView, id);
      if (tvHeadline == null) {
        break missingId;
      }

      id = R.id.tvPremium;
      TextView tvPremium = ViewBindings.findChildViewById(rootView, id);
      if (tvPremium == null) {
        break missingId;
      }

      id = R.id.tvSectionLabel;
      TextView tvSectionLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvSectionLabel == null) {
        break missingId;
      }

      return new LayoutArticleListItemLargeSwBinding((ConstraintLayout) rootView, imageViewThumbnail,
          ivArticleType, layoutArticleListItem, sHeadlineAlignmentAid, tvHeadline, tvPremium,
          tvSectionLabel);
    }
    // Reached only by a break from the block above; getResourceName gives the full name of the id
    // left in id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
