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
 * Holds the four TextViews of the purchase row layout. bind accepts only a root of that layout,
 * because it must be a LinearLayout.
 */
public final class ActivityFlippayPurchaseListviewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;
  @NonNull
  public final TextView tvAmount;
  @NonNull
  public final TextView tvDesc1;
  @NonNull
  public final TextView tvDesc2;
  @NonNull
  public final TextView tvPurchaseName;
    
  private ActivityFlippayPurchaseListviewBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvAmount, @NonNull TextView tvDesc1, @NonNull TextView tvDesc2,
      @NonNull TextView tvPurchaseName) {
    this.rootView = rootView;
    this.tvAmount = tvAmount;
    this.tvDesc1 = tvDesc1;
    this.tvDesc2 = tvDesc2;
    this.tvPurchaseName = tvPurchaseName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFlippayPurchaseListviewBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes are not resolved against any container's
    // LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFlippayPurchaseListviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false means the parent only supplies LayoutParams, and the root is added at most
    // once, below. parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_flippay_purchase_listview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFlippayPurchaseListviewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing required view.
    int id;
    missingId: {
      id = R.id.tvAmount;
      TextView tvAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvAmount == null) {
        break missingId;
      }

      id = R.id.tvDesc1;
      TextView tvDesc1 = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc1 == null) {
        break missingId;
      }

      id = R.id.tvDesc2;
      TextView tvDesc2 = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc2 == null) {
        break missingId;
      }

      id = R.id.tvPurchaseName;
      TextView tvPurchaseName = ViewBindings.findChildViewById(rootView, id);
      if (tvPurchaseName == null) {
        break missingId;
      }

      // A root of any other type fails this cast with ClassCastException.
      return new ActivityFlippayPurchaseListviewBinding((LinearLayout) rootView, tvAmount, tvDesc1,
          tvDesc2, tvPurchaseName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // If tvAmount is absent, the message ends with ":id/tvAmount", the full name returned by
    // getResourceName.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
