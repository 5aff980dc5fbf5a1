/*
 * Wraps one puzzle item layout, a ConstraintLayout holding a ShapeableImageView and the two
 * TextViews tvPuzzle and tvPuzzleSection. Both inflate paths end in bind, which requires all three
 * children and throws an exception naming the first one not found. As a result, a layout edit that
 * drops or renames an id fails at bind time rather than on later field access.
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
import com.google.android.material.imageview.ShapeableImageView;

public final class LayoutPuzzleItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ShapeableImageView ivPuzzleImage;

  @NonNull
  public final TextView tvPuzzle;

  @NonNull
  public final TextView tvPuzzleSection;

  private LayoutPuzzleItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ShapeableImageView ivPuzzleImage, @NonNull TextView tvPuzzle,
      @NonNull TextView tvPuzzleSection) {
    this.rootView = rootView;
    this.ivPuzzleImage = ivPuzzleImage;
    this.tvPuzzle = tvPuzzle;
    this.tvPuzzleSection = tvPuzzleSection;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPuzzleItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, inflation has no container to turn the root's layout attributes into layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPuzzleItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater build layout params from it, while
    // the explicit addView below does the attaching.
    View root = inflater.inflate(R.layout.layout_puzzle_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPuzzleItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Order matters only for the error, because lookups stop at the first null. For example,
      // with ivPuzzleImage and tvPuzzle present but tvPuzzleSection absent, id ends on
      // R.id.tvPuzzleSection and that name is reported.
      id = R.id.ivPuzzleImage;
      ShapeableImageView ivPuzzleImage = ViewBindings.findChildViewById(rootView, id);
      if (ivPuzzleImage == null) {
        break missingId;
      }

      id = R.id.tvPuzzle;
      TextView tvPuzzle = ViewBindings.findChildViewById(rootView, id);
      if (tvPuzzle == null) {
        break missingId;
      }

      id = R.id.tvPuzzleSection;
      TextView tvPuzzleSection = ViewBindings.findChildViewById(rootView, id);
      if (tvPuzzleSection == null) {
        break missingId;
      }

      // The bound root must be a ConstraintLayout; any other view type throws ClassCastException
      // here, after all children were found.
      return new LayoutPuzzleItemBinding((ConstraintLayout) rootView, ivPuzzleImage, tvPuzzle,
          tvPuzzleSection);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
