/*
 * Binds the large article list row, a ConstraintLayout root holding two constraint Groups, five
 * image views, a Space, six text views and two plain views. inflate builds the tree from its
 * layout and passes the root to bind. bind resolves sixteen children by id, aliases the root as
 * layoutArticleListItem, and calls the private constructor only when every lookup succeeds. The
 * first missing id ends bind with a NullPointerException naming it, so a returned instance has
 * seventeen non-null view fields besides rootView.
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
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.R;

public final class LayoutArticleListItemLargeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A ConstraintLayout Group applies its visibility and elevation to every view it references.
   * Changing clgMega or clgNormal therefore changes several row views together.
   */
  @NonNull
  public final Group clgMega;

  @NonNull
  public final Group clgNormal;

  @NonNull
  public final ImageView imageViewItemType;

  @NonNull
  public final ImageView imageViewLiveIcon;

  @NonNull
  public final ImageView imageViewMegaPremium;

  @NonNull
  public final ImageView imageViewPremium;

  @NonNull
  public final ImageView imageViewThumbnail;

  /**
   * Same object as rootView, assigned from the root without an id lookup.
   */
  @NonNull
  public final ConstraintLayout layoutArticleListItem;

  /**
   * Space draws nothing, but bind still requires a view with this id to be present.
   */
  @NonNull
  public final Space sMegaAlignmentAid;

  @NonNull
  public final TextView textViewItemTimestamp;

  @NonNull
  public final TextView textViewSectionIndicator;

  @NonNull
  public final TextView tvHeadline;

  @NonNull
  public final TextView tvMegaHeadline;

  @NonNull
  public final TextView tvMegaSection;

  @NonNull
  public final TextView tvVideoTime;

  @NonNull
  public final View vBottomSeparator;

  @NonNull
  public final View vMegaBackground;

  /**
   * Private: only bind calls it, after every argument has been checked for null. rootView and
   * layoutArticleListItem receive the same view.
   */
  private LayoutArticleListItemLargeBinding(@NonNull ConstraintLayout rootView,
      @NonNull Group clgMega, @NonNull Group clgNormal, @NonNull ImageView imageViewItemType,
      @NonNull ImageView imageViewLiveIcon, @NonNull ImageView imageViewMegaPremium,
      @NonNull ImageView imageViewPremium, @NonNull ImageView imageViewThumbnail,
      @NonNull ConstraintLayout layoutArticleListItem, @NonNull Space sMegaAlignmentAid,
      @NonNull TextView textViewItemTimestamp, @NonNull TextView textViewSectionIndicator,
      @NonNull TextView tvHeadline, @NonNull TextView tvMegaHeadline,
      @NonNull TextView tvMegaSection, @NonNull TextView tvVideoTime,
      @NonNull View vBottomSeparator, @NonNull View vMegaBackground) {
    this.rootView = rootView;
    this.clgMega = clgMega;
    this.clgNormal = clgNormal;
    this.imageViewItemType = imageViewItemType;
    this.imageViewLiveIcon = imageViewLiveIcon;
    this.imageViewMegaPremium = imageViewMegaPremium;
    this.imageViewPremium = imageViewPremium;
    this.imageViewThumbnail = imageViewThumbnail;
    this.layoutArticleListItem = layoutArticleListItem;
    this.sMegaAlignmentAid = sMegaAlignmentAid;
    this.textViewItemTimestamp = textViewItemTimestamp;
    this.textViewSectionIndicator = textViewSectionIndicator;
    this.tvHeadline = tvHeadline;
    this.tvMegaHeadline = tvMegaHeadline;
    this.tvMegaSection = tvMegaSection;
    this.tvVideoTime = tvVideoTime;
    this.vBottomSeparator = vBottomSeparator;
    this.vMegaBackground = vMegaBackground;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutArticleListItemLargeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutArticleListItemLargeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the returned view as the row's root, not the parent
    // that LayoutInflater would return on attach. parent still supplies layout params, and it must
    // be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_article_list_item_large, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutArticleListItemLargeBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // id is set before each search, so a break leaves it naming the view that failed. For example,
    // with imageView_megaPremium missing, bind stops after five lookups, reports that id and never
    // checks the eleven lookups after it.
    missingId: {
      id = R.id.clgMega;
      Group clgMega = ViewBindings.findChildViewById(rootView, id);
      if (clgMega == null) {
        break missingId;
      }

      id = R.id.clgNormal;
      Group clgNormal = ViewBindings.findChildViewById(rootView, id);
      if (clgNormal == null) {
        break missingId;
      }

      id = R.id.imageView_itemType;
      ImageView imageViewItemType = ViewBindings.findChildViewById(rootView, id);
      if (imageViewItemType == null) {
        break missingId;
      }

      id = R.id.imageView_liveIcon;
      ImageView imageViewLiveIcon = ViewBindings.findChildViewById(rootView, id);
      if (imageViewLiveIcon == null) {
        break missingId;
      }

      id = R.id.imageView_megaPremium;
      ImageView imageViewMegaPremium = ViewBindings.findChildViewById(rootView, id);
      if (imageViewMegaPremium == null) {
        break missingId;
      }

      id = R.id.imageView_premium;
      ImageView imageViewPremium = ViewBindings.findChildViewById(rootView, id);
      if (imageViewPremium == null) {
        break missingId;
      }

      id = R.id.imageView_thumbnail;
      ImageView imageViewThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (imageViewThumbnail == null) {
        break missingId;
      }

      // If the root is not a ConstraintLayout, the cast throws ClassCastException before the later
      // lookups run. The value is the root itself, so it cannot be missing.
      ConstraintLayout layoutArticleListItem = (ConstraintLayout) rootView;

      id = R.id.sMegaAlignmentAid;
      Space sMegaAlignmentAid = ViewBindings.findChildViewById(rootView, id);
      if (sMegaAlignmentAid == null) {
        break missingId;
      }

      id = R.id.textView_itemTimestamp;
      TextView textViewItemTimestamp = ViewBindings.findChildViewById(rootView, id);
      if (textViewItemTimestamp == null) {
        break missingId;
      }

      id = R.id.textView_sectionIndicator;
      TextView textViewSectionIndicator = ViewBindings.findChildViewById(rootView, id);
      if (textViewSectionIndicator == null) {
        break missingId;
      }

      id = R.id.tvHeadline;
      TextView tvHeadline = ViewBindings.findChildViewById(rootView, id);
      if (tvHeadline == null) {
        break missingId;
      }

      id = R.id.tvMegaHeadline;
      TextView tvMegaHeadline = ViewBindings.findChildViewById(rootView, id);
      if (tvMegaHeadline == null) {
        break missingId;
      }

      id = R.id.tvMegaSection;
      TextView tvMegaSection = ViewBindings.findChildViewById(rootView, id);
      if (tvMegaSection == null) {
        break missingId;
      }

      id = R.id.tvVideoTime;
      TextView tvVideoTime = ViewBindings.findChildViewById(rootView, id);
      if (tvVideoTime == null) {
        break missingId;
      }

      id = R.id.vBottomSeparator;
      View vBottomSeparator = ViewBindings.findChildViewById(rootView, id);
      if (vBottomSeparator == null) {
        break missingId;
      }

      id = R.id.vMegaBackground;
      View vMegaBackground = ViewBindings.findChildViewById(rootView, id);
      if (vMegaBackground == null) {
        break missingId;
      }

      // rootView is cast again here; it is the same object already held in layoutArticleListItem.
      return new LayoutArticleListItemLargeBinding((ConstraintLayout) rootView, clgMega, clgNormal,
          imageViewItemType, imageViewLiveIcon, imageViewMegaPremium, imageViewPremium,
          imageViewThumbnail, layoutArticleListItem, sMegaAlignmentAid, textViewItemTimestamp,
          textViewSectionIndicator, tvHeadline, tvMegaHeadline, tvMegaSection, tvVideoTime,
          vBottomSeparator, vMegaBackground);
    }
    // Reached only by a break; the message carries the full resource name of the first missing id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
