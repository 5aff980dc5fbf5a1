package com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.R;

import ie.brisavia.widget.GalleryViewPager;

/**
 * Binds the gallery layout. All eight views are required, and the two ConstraintLayout Groups are
 * looked up like any other view.
 */
public final class ActivityGalleryBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;
  @NonNull
  public final Group clgGalleryNavArrows;
  @NonNull
  public final Group clgOverlays;
  @NonNull
  public final ImageView ivGalleryArrowLeft;
  @NonNull
  public final ImageView ivGalleryArrowRight;
  @NonNull
  public final ImageView ivGalleryClose;
  @NonNull
  public final TextSwitcher tsCaption;
  @NonNull
  public final TextView tvGalleryPosition;
  /**
   * The layout must declare this view as a GalleryViewPager. Any other class makes the assignment
   * in bind throw ClassCastException.
   */
  @NonNull
  public final GalleryViewPager viewPagerGallery;
  private ActivityGalleryBinding(@NonNull ConstraintLayout rootView,
      @NonNull Group clgGalleryNavArrows, @NonNull Group clgOverlays,
      @NonNull ImageView ivGalleryArrowLeft, @NonNull ImageView ivGalleryArrowRight,
      @NonNull ImageView ivGalleryClose, @NonNull TextSwitcher tsCaption,
      @NonNull TextView tvGalleryPosition, @NonNull GalleryViewPager viewPagerGallery) {
    this.rootView = rootView;
    this.clgGalleryNavArrows = clgGalleryNavArrows;
    this.clgOverlays = clgOverlays;
    this.ivGalleryArrowLeft = ivGalleryArrowLeft;
    this.ivGalleryArrowRight = ivGalleryArrowRight;
    this.ivGalleryClose = ivGalleryClose;
    this.tsCaption = tsCaption;
    this.tvGalleryPosition = tvGalleryPosition;
    this.viewPagerGallery = viewPagerGallery;
  }
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
  @NonNull
  public static ActivityGalleryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGalleryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching keeps the root's layout_ attributes. addView
    // below is the only attach.
    View root = inflater.inflate(R.layout.activity_gallery, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
  @NonNull
  public static ActivityGalleryBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing required view.
    int id;
    missingId: {
      // Lookups run in this order, so when several views are absent the first one here is
      // reported. With both Groups gone, only clgGalleryNavArrows is named.
      id = R.id.clgGalleryNavArrows;
      Group clgGalleryNavArrows = ViewBindings.findChildViewById(rootView, id);
      if (clgGalleryNavArrows == null) {
        break missingId;
      }
      id = R.id.clgOverlays;
      Group clgOverlays = ViewBindings.findChildViewById(rootView, id);
      if (clgOverlays == null) {
        break missingId;
      }
      id = R.id.ivGalleryArrowLeft;
      ImageView ivGalleryArrowLeft = ViewBindings.findChildViewById(rootView, id);
      if (ivGalleryArrowLeft == null) {
        break missingId;
      }
      id = R.id.ivGalleryArrowRight;
      ImageView ivGalleryArrowRight = ViewBindings.findChildViewById(rootView, id);
      if (ivGalleryArrowRight == null) {
        break missingId;
      }
      id = R.id.ivGalleryClose;
      ImageView ivGalleryClose = ViewBindings.findChildViewById(rootView, id);
      if (ivGalleryClose == null) {
        break missingId;
      }
      // The resource id is ts_caption while the field is tsCaption. Renaming the id in the layout
      // means changing this lookup too.
      id = R.id.ts_caption;
      TextSwitcher tsCaption = ViewBindings.findChildViewById(rootView, id);
      if (tsCaption == null) {
        break missingId;
      }
      id = R.id.tvGalleryPosition;
      TextView tvGalleryPosition = ViewBindings.findChildViewById(rootView, id);
      if (tvGalleryPosition == null) {
        break missingId;
      }
      // The same applies to viewPager_gallery, exposed as viewPagerGallery.
      id = R.id.viewPager_gallery;
      GalleryViewPager viewPagerGallery = ViewBindings.findChildViewById(rootView, id);
      if (viewPagerGallery == null) {
        break missingId;
      }
      // The root must be a ConstraintLayout for this cast.
      return new ActivityGalleryBinding((ConstraintLayout) rootView, clgGalleryNavArrows,
          clgOverlays, ivGalleryArrowLeft, ivGalleryArrowRight, ivGalleryClose, tsCaption,
          tvGalleryPosition, viewPagerGallery);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
