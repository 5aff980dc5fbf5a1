/*
 * Binds the layout_outbrain_list_item layout, whose root is an OBFrameLayout holding nine named
 * children: two ImageViews, two RoundedImageViews, a ConstraintLayout, a LinearLayout and three
 * TextViews. inflate builds the tree and passes its root to bind. bind searches for each child by
 * id in field order and constructs the binding only when every view exists. The first missing view
 * ends the search with a NullPointerException naming its id. Unlike the layouts whose
 * ConstraintLayout field is the root, layoutArticleListItem here is a real child found by id.
 */
package com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.R;
import com.makeramen.roundedimageview.RoundedImageView;
import com.outbrain.OBSDK.Viewability.OBFrameLayout;

public final class LayoutOutbrainListItemBinding implements ViewBinding {
  @NonNull
  private final OBFrameLayout rootView;

  @NonNull
  public final ImageView imageViewOutbrainDisclosure;

  @NonNull
  public final ImageView imageViewOutbrainLogo;

  /**
   * This and imageViewThumbnail are both RoundedImageView children with separate ids, so each is
   * looked up and can fail on its own.
   */
  @NonNull
  public final RoundedImageView imageViewPlaceholder;

  @NonNull
  public final RoundedImageView imageViewThumbnail;

  /**
   * Looked up as a child by id, not the root, so it is a different object from getRoot.
   */
  @NonNull
  public final ConstraintLayout layoutArticleListItem;

  @NonNull
  public final LinearLayout llOutbrainClickableGroup;

  @NonNull
  public final TextView textViewItemTitle;

  @NonNull
  public final TextView textViewOutbrainRecommendedToYou;

  @NonNull
  public final TextView textViewSponsoredBy;

  private LayoutOutbrainListItemBinding(@NonNull OBFrameLayout rootView,
      @NonNull ImageView imageViewOutbrainDisclosure, @NonNull ImageView imageViewOutbrainLogo,
      @NonNull RoundedImageView imageViewPlaceholder,
      @NonNull RoundedImageView imageViewThumbnail,
      @NonNull ConstraintLayout layoutArticleListItem,
      @NonNull LinearLayout llOutbrainClickableGroup, @NonNull TextView textViewItemTitle,
      @NonNull TextView textViewOutbrainRecommendedToYou,
      @NonNull TextView textViewSponsoredBy) {
    this.rootView = rootView;
    this.imageViewOutbrainDisclosure = imageViewOutbrainDisclosure;
    this.imageViewOutbrainLogo = imageViewOutbrainLogo;
    this.imageViewPlaceholder = imageViewPlaceholder;
    this.imageViewThumbnail = imageViewThumbnail;
    this.layoutArticleListItem = layoutArticleListItem;
    this.llOutbrainClickableGroup = llOutbrainClickableGroup;
    this.textViewItemTitle = textViewItemTitle;
    this.textViewOutbrainRecommendedToYou = textViewOutbrainRecommendedToYou;
    this.textViewSponsoredBy = textViewSponsoredBy;
  }

  @Override
  @NonNull
  public OBFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutOutbrainListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutOutbrainListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes layout params during inflation; attachToParent true adds the root
    // afterwards and then needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_outbrain_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutOutbrainListItemBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id for the error message.
    int id;
    // Nine lookups share this block; each sets id first, so a break always leaves the id of the
    // view that failed and skips all later lookups.
    missingId: {
      id = R.id.imageView_outbrain_disclosure;
      ImageView imageViewOutbrainDisclosure = ViewBindings.findChildViewById(rootView, id);
      if (imageViewOutbrainDisclosure == null) {
        break missingId;
      }

      id = R.id.imageView_outbrainLogo;
      ImageView imageViewOutbrainLogo = ViewBindings.findChildViewById(rootView, id);
      if (imageViewOutbrainLogo == null) {
        break missingId;
      }

      id = R.id.imageView_placeholder;
      RoundedImageView imageViewPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (imageViewPlaceholder == null) {
        break missingId;
      }

      id = R.id.imageView_thumbnail;
      RoundedImageView imageViewThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (imageViewThumbnail == null) {
        break missingId;
      }

      // This ConstraintLayout is searched under the root like the other children, so a layout
      // without layout_articleListItem fails here even if all the image views were found.
      id = R.id.layout_articleListItem;
      ConstraintLayout layoutArticleListItem = ViewBindings.findChildViewById(rootView, id);
      if (layoutArticleListItem == null) {
        break missingId;
      }

      id = R.id.llOutbrainClickableGroup;
      LinearLayout llOutbrainClickableGroup = ViewBindings.findChildViewById(rootView, id);
      if (llOutbrainClickableGroup == null) {
        break missingId;
      }

      id = R.id.textView_itemTitle;
      TextView textViewItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewItemTitle == null) {
        break missingId;
      }

      id = R.id.textView_outbrainRecommendedToYou;
      TextView textViewOutbrainRecommendedToYou = ViewBindings.findChildViewById(rootView, id);
      if (textViewOutbrainRecommendedToYou == null) {
        break missingId;
      }

      id = R.id.textView_sponsored_by;
      TextView textViewSponsoredBy = ViewBindings.findChildViewById(rootView, id);
      if (textViewSponsoredBy == null) {
        break missingId;
      }

      // The root must be an OBFrameLayout, or this cast throws ClassCastException, which can only
      // happen after all nine children were found.
      return new LayoutOutbrainListItemBinding((OBFrameLayout) rootView,
          imageViewOutbrainDisclosure, imageViewOutbrainLogo, imageViewPlaceholder,
          imageViewThumbnail, layoutArticleListItem, llOutbrainClickableGroup, textViewItemTitle,
          textViewOutbrainRecommendedToYou, textViewSponsoredBy);
    }
    // With textView_sponsored_by missing, all earlier lookups have passed and the message ends
    // with that id's package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
