/*
 * Gives typed access to the sponsored_article_layout views: a constraint Barrier, a thumbnail,
 * headline and sponsor texts, and a bottom separator, all under a ConstraintLayout root. That root
 * is also exposed as layoutArticleListItem. inflate produces the view, and bind checks five child
 * ids in turn before building the holder. If any one is missing, bind throws instead. Nothing
 * changes after construction.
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

public final class SponsoredArticleLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A Barrier takes part in constraint layout rather than drawing content, but bind still requires
   * it to be present.
   */
  @NonNull
  public final Barrier barrier;

  @NonNull
  public final ImageView ivThumbnail;

  /**
   * The same object as rootView, exposed under its own field name.
   */
  @NonNull
  public final ConstraintLayout layoutArticleListItem;

  @NonNull
  public final TextView tvHeadline;

  @NonNull
  public final TextView tvSponsoredBy;

  /**
   * Typed as plain View, so the lookup accepts any view class with this id.
   */
  @NonNull
  public final View vArticleBottomSeparator;

  private SponsoredArticleLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull Barrier barrier, @NonNull ImageView ivThumbnail,
      @NonNull ConstraintLayout layoutArticleListItem, @NonNull TextView tvHeadline,
      @NonNull TextView tvSponsoredBy, @NonNull View vArticleBottomSeparator) {
    this.rootView = rootView;
    this.barrier = barrier;
    this.ivThumbnail = ivThumbnail;
    this.layoutArticleListItem = layoutArticleListItem;
    this.tvHeadline = tvHeadline;
    this.tvSponsoredBy = tvSponsoredBy;
    this.vArticleBottomSeparator = vArticleBottomSeparator;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SponsoredArticleLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SponsoredArticleLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the parent only supplies layout params; the explicit addView
    // attaches the view when requested and needs a non-null parent.
    View root = inflater.inflate(R.layout.sponsored_article_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SponsoredArticleLayoutBinding bind(@NonNull View rootView) {
    // Each id is recorded before its lookup so the error names the missing view.
    int id;
    // Lookup order is barrier, thumbnail, headline, sponsor text, separator, with the root cast
    // between the second and third. Only the first failure is reported.
    missingId: {
      id = R.id.barrier;
      Barrier barrier = ViewBindings.findChildViewById(rootView, id);
      if (barrier == null) {
        break missingId;
      }

      id = R.id.ivThumbnail;
      ImageView ivThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (ivThumbnail == null) {
        break missingId;
      }

      // This entry is the root, taken by a cast because findChildViewById searches only below it.
      // A root that is not a ConstraintLayout throws ClassCastException here once the barrier and
      // thumbnail have been found.
      ConstraintLayout layoutArticleListItem = (ConstraintLayout) rootView;

      id = R.id.tvHeadline;
      TextView tvHeadline = ViewBindings.findChildViewById(rootView, id);
      if (tvHeadline == null) {
        break missingId;
      }

      id = R.id.tvSponsoredBy;
      TextView tvSponsoredBy = ViewBindings.findChildViewById(rootView, id);
      if (tvSponsoredBy == null) {
        break missingId;
      }

      id = R.id.vArticleBottomSeparator;
      View vArticleBottomSeparator = ViewBindings.findChildViewById(rootView, id);
      if (vArticleBottomSeparator == null) {
        break missingId;
      }

      return new SponsoredArticleLayoutBinding((ConstraintLayout) rootView, barrier, ivThumbnail,
          layoutArticleListItem, tvHeadline, tvSponsoredBy, vArticleBottomSeparator);
    }
    // id still holds the lookup that returned null; for example, if only the sponsor text is
    // missing, the message carries the resource name of R.id.tvSponsoredBy.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
