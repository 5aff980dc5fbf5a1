/*
 * Binds the fragment_feature_tip layout: two image views and two text views found by id under a
 * ConstraintLayout root. The inflate overloads inflate the layout and pass the root to bind. bind
 * checks the four ids in a fixed order and either builds the holder or throws a
 * NullPointerException naming the first absent id. The holder only keeps the four view references
 * and the root.
 */
package com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.R;

public final class FragmentFeatureTipBinding implements ViewBinding {
  /**
   * The inflated root; getRoot returns it, and bind casts it to ConstraintLayout only once all
   * four children are found.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivFeatureTip;

  @NonNull
  public final ImageView ivFeatureTipsIcon;

  @NonNull
  public final TextView tvFeatureTipDescription;

  @NonNull
  public final TextView tvFeatureTipTitle;

  /**
   * Private, so a binding exists only after bind has found every view.
   */
  private FragmentFeatureTipBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivFeatureTip, @NonNull ImageView ivFeatureTipsIcon,
      @NonNull TextView tvFeatureTipDescription, @NonNull TextView tvFeatureTipTitle) {
    this.rootView = rootView;
    this.ivFeatureTip = ivFeatureTip;
    this.ivFeatureTipsIcon = ivFeatureTipsIcon;
    this.tvFeatureTipDescription = tvFeatureTipDescription;
    this.tvFeatureTipTitle = tvFeatureTipTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFeatureTipBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFeatureTipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; attaching is done separately, so attachToParent true
    // with no parent throws a NullPointerException at addView.
    View root = inflater.inflate(R.layout.fragment_feature_tip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFeatureTipBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Later lookups are skipped once one fails: if ivFeatureTipsIcon and tvFeatureTipTitle are
    // both missing, id is R.id.ivFeatureTipsIcon when the block is left, and only that id is
    // reported.
    missingId: {
      id = R.id.ivFeatureTip;
      ImageView ivFeatureTip = ViewBindings.findChildViewById(rootView, id);
      if (ivFeatureTip == null) {
        break missingId;
      }

      id = R.id.ivFeatureTipsIcon;
      ImageView ivFeatureTipsIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivFeatureTipsIcon == null) {
        break missingId;
      }

      id = R.id.tvFeatureTipDescription;
      TextView tvFeatureTipDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvFeatureTipDescription == null) {
        break missingId;
      }

      id = R.id.tvFeatureTipTitle;
      TextView tvFeatureTipTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvFeatureTipTitle == null) {
        break missingId;
      }

      // The root is cast here, after all four lookups, so a non-ConstraintLayout root throws
      // ClassCastException only when every child exists.
      return new FragmentFeatureTipBinding((ConstraintLayout) rootView, ivFeatureTip,
          ivFeatureTipsIcon, tvFeatureTipDescription, tvFeatureTipTitle);
    }
    // Reached only by a break; the message carries the resource name of the id that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
