/*
 * Binds one article list row whose root is a ConstraintLayout: a barrier, four image views (one a
 * RoundedImageView), four text views and a separator view. inflate builds the row from its layout
 * and hands the root to bind. bind resolves all ten children by id in a fixed order and calls the
 * private constructor only when every one is found. The first id that cannot be found ends the
 * search with a NullPointerException naming that resource, so the fields of a returned instance
 * are never null. Instances only hold references and set no text or images themselves.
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
import com.makeramen.roundedimageview.RoundedImageView;

public final class LayoutArticleListItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A ConstraintLayout Barrier is a helper view positioned from the edges of the views it
   * references. bind looks it up like any other child, so it must exist in the layout.
   */
  @NonNull
  public final Barrier barrier;

  @NonNull
  public final ImageView imageViewItemType;

  @NonNull
  public final ImageView imageViewLiveIcon;

  @NonNull
  public final ImageView imageViewPremium;

  /**
   * Typed as the makeramen RoundedImageView, so the view declared with this id must be of that
   * class.
   */
  @NonNull
  public final RoundedImageView imageViewThumbnail;

  @NonNull
  public final TextView textViewItemTimestamp;

  @NonNull
  public final TextView textViewSectionIndicator;

  @NonNull
  public final TextView tvHeadline;

  @NonNull
  public final TextView tvVideoTime;

  /**
   * Plain View type: any view class declared with this id satisfies the lookup.
   */
  @NonNull
  public final View vArticleBottomSeparator;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null.
   */
  private LayoutArticleListItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull Barrier barrier, @NonNull ImageView imageViewItemType,
      @NonNull ImageView imageViewLiveIcon, @NonNull ImageView imageViewPremium,
      @NonNull RoundedImageView imageViewThumbnail, @NonNull TextView textViewItemTimestamp,
      @NonNull TextView textViewSectionIndicator, @NonNull TextView tvHeadline,
      @NonNull TextView tvVideoTime, @NonNull View vArticleBottomSeparator) {
    this.rootView = rootView;
    this.barrier = barrier;
    this.imageViewItemType = imageViewItemType;
    this.imageViewLiveIcon = imageViewLiveIcon;
    this.imageViewPremium = imageViewPremium;
    this.imageViewThumbnail = imageViewThumbnail;
    this.textViewItemTimestamp = textViewItemTimestamp;
    this.textViewSectionIndicator = textViewSectionIndicator;
    this.tvHeadline = tvHeadline;
    this.tvVideoTime = tvVideoTime;
    this.vArticleBottomSeparator = vArticleBottomSeparator;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutArticleListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience overload with no parent and no attaching, so the row gets no layout params from
    // a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutArticleListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed even when attaching, because LayoutInflater returns the parent when it
    // attaches. Adding the view by hand keeps root as the row itself, while parent still sizes the
    // layout params. parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_article_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutArticleListItemBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Lookups run top to bottom and each writes id first, so the exception names only the first
    // absent view. For example, if tvHeadline and tvVideoTime are both absent, only
    // R.id.tvHeadline is reported.
    missingId: {
      id = R.id.barrier;
      Barrier barrier = ViewBindings.findChildViewById(rootView, id);
      if (barrier == null) {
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

      id = R.id.imageView_premium;
      ImageView imageViewPremium = ViewBindings.findChildViewById(rootView, id);
      if (imageViewPremium == null) {
        break missingId;
      }

      id = R.id.imageView_thumbnail;
      RoundedImageView imageViewThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (imageViewThumbnail == null) {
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

      id = R.id.tvVideoTime;
      TextView tvVideoTime = ViewBindings.findChildViewById(rootView, id);
      if (tvVideoTime == null) {
        break missingId;
      }

      id = R.id.vArticleBottomSeparator;
      View vArticleBottomSeparator = ViewBindings.findChildViewById(rootView, id);
      if (vArticleBottomSeparator == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the row's root is not a ConstraintLayout; this
      // is reached only after all ten children are found.
      return new LayoutArticleListItemBinding((ConstraintLayout) rootView, barrier,
          imageViewItemType, imageViewLiveIcon, imageViewPremium, imageViewThumbnail,
          textViewItemTimestamp, textViewSectionIndicator, tvHeadline, tvVideoTime,
          vArticleBottomSeparator);
    }
    // getResourceName converts the int kept in id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
