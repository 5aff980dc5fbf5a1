/*
 * Binds one section row layout: a ConstraintLayout holding flOnBoardingContainer, a guideline,
 * favourite-switch and open-subsections images, a section name text and a bottom divider view.
 * Both inflate overloads route through bind, which resolves the six children in a fixed order and
 * builds the holder only when all exist. The first missing id is reported by name in a
 * NullPointerException. The root ConstraintLayout is kept privately and returned by getRoot.
 */
package com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.R;

public final class LayoutSectionItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout flOnBoardingContainer;

  /**
   * The Guideline is bound as a required child, so removing it from the layout makes bind throw.
   */
  @NonNull
  public final Guideline guideline;

  @NonNull
  public final ImageView imageViewFavouriteSwitch;

  @NonNull
  public final ImageView imageViewOpenSubsections;

  @NonNull
  public final TextView textViewSectionName;

  /**
   * Plain View field, so any view type carrying this id satisfies the binding.
   */
  @NonNull
  public final View vBottomDividerHighlight;

  private LayoutSectionItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout flOnBoardingContainer, @NonNull Guideline guideline,
      @NonNull ImageView imageViewFavouriteSwitch, @NonNull ImageView imageViewOpenSubsections,
      @NonNull TextView textViewSectionName, @NonNull View vBottomDividerHighlight) {
    this.rootView = rootView;
    this.flOnBoardingContainer = flOnBoardingContainer;
    this.guideline = guideline;
    this.imageViewFavouriteSwitch = imageViewFavouriteSwitch;
    this.imageViewOpenSubsections = imageViewOpenSubsections;
    this.textViewSectionName = textViewSectionName;
    this.vBottomDividerHighlight = vBottomDividerHighlight;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSectionItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation: no parent supplies layout params, and the caller must add getRoot to a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSectionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only provides layout params, and the add happens through addView below. That call
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_section_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSectionItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups stop at the first null. For example, with flOnBoardingContainer, guideline and
      // both images present but textView_sectionName absent, the exception names
      // textView_sectionName and vBottomDividerHighlight is never looked up.
      id = R.id.flOnBoardingContainer;
      FrameLayout flOnBoardingContainer = ViewBindings.findChildViewById(rootView, id);
      if (flOnBoardingContainer == null) {
        break missingId;
      }

      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.imageView_favouriteSwitch;
      ImageView imageViewFavouriteSwitch = ViewBindings.findChildViewById(rootView, id);
      if (imageViewFavouriteSwitch == null) {
        break missingId;
      }

      id = R.id.imageView_openSubsections;
      ImageView imageViewOpenSubsections = ViewBindings.findChildViewById(rootView, id);
      if (imageViewOpenSubsections == null) {
        break missingId;
      }

      id = R.id.textView_sectionName;
      TextView textViewSectionName = ViewBindings.findChildViewById(rootView, id);
      if (textViewSectionName == null) {
        break missingId;
      }

      id = R.id.vBottomDividerHighlight;
      // Assigned to a View, so only absence can fail this lookup, not a type mismatch.
      View vBottomDividerHighlight = ViewBindings.findChildViewById(rootView, id);
      if (vBottomDividerHighlight == null) {
        break missingId;
      }

      // The cast requires the bound root to be a ConstraintLayout and throws ClassCastException
      // for any other root type.
      return new LayoutSectionItemBinding((ConstraintLayout) rootView, flOnBoardingContainer,
          guideline, imageViewFavouriteSwitch, imageViewOpenSubsections, textViewSectionName,
          vBottomDividerHighlight);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
