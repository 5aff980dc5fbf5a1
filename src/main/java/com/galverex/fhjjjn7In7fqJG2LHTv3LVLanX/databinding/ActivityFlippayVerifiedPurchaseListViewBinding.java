package com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.R;

/**
 * Binds a purchase row with only tvPurchaseId and tvPurchaseName. It has no amount or description
 * views.
 */
public final class ActivityFlippayVerifiedPurchaseListViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;
  @NonNull
  public final TextView tvPurchaseId;
  @NonNull
  public final TextView tvPurchaseName;
    
  private ActivityFlippayVerifiedPurchaseListViewBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvPurchaseId, @NonNull TextView tvPurchaseName) {
    this.rootView = rootView;
    this.tvPurchaseId = tvPurchaseId;
    this.tvPurchaseName = tvPurchaseName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFlippayVerifiedPurchaseListViewBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFlippayVerifiedPurchaseListViewBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for LayoutParams here. It must be non-null whenever attachToParent
    // is true, because it is then passed to addView.
    View root = inflater.inflate(R.layout.activity_flippay_verified_purchase_list_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFlippayVerifiedPurchaseListViewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing required view.
    int id;
    // tvPurchaseId is checked before tvPurchaseName, so when both are absent only tvPurchaseId is
    // named in the exception.
    missingId: {
      id = R.id.tvPurchaseId;
      TextView tvPurchaseId = ViewBindings.findChildViewById(rootView, id);
      if (tvPurchaseId == null) {
        break missingId;
      }

      id = R.id.tvPurchaseName;
      TextView tvPurchaseName = ViewBindings.findChildViewById(rootView, id);
      if (tvPurchaseName == null) {
        break missingId;
      }

      // The layout root itself must be a LinearLayout for this cast.
      return new ActivityFlippayVerifiedPurchaseListViewBinding((LinearLayout) rootView,
          tvPurchaseId, tvPurchaseName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
