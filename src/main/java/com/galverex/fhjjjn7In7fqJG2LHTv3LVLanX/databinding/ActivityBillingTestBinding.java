/*
 * Binds the activity_billing_test layout, eight buttons and three text views under a
 * ConstraintLayout root, into public final fields. Either inflate overload builds the tree and
 * calls bind. bind looks up the eleven views in a fixed order and builds the binding only when
 * every one is found. The fields are set once in the private constructor and never change, so
 * callers read them after inflate or bind returns.
 */
package com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.R;

public final class ActivityBillingTestBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnAnonUserAccess;

  @NonNull
  public final Button btnGetProductList;

  @NonNull
  public final Button btnGetPurchasedSubs;

  @NonNull
  public final Button btnGetSubscriptions;

  @NonNull
  public final Button btnIsSubscribed;

  @NonNull
  public final Button btnManagePurchasedSubs;

  @NonNull
  public final Button btnNewSubscription;

  @NonNull
  public final Button btnPurchaseSubscription;

  @NonNull
  public final TextView tvBillingTestLabel;

  @NonNull
  public final TextView tvFlipPayTestsLabel;

  @NonNull
  public final TextView tvSdkTestLabel;

  /**
   * Only bind calls this, after checking each argument against null, so the NonNull marks hold for
   * every instance.
   */
  private ActivityBillingTestBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnAnonUserAccess, @NonNull Button btnGetProductList,
      @NonNull Button btnGetPurchasedSubs, @NonNull Button btnGetSubscriptions,
      @NonNull Button btnIsSubscribed, @NonNull Button btnManagePurchasedSubs,
      @NonNull Button btnNewSubscription, @NonNull Button btnPurchaseSubscription,
      @NonNull TextView tvBillingTestLabel, @NonNull TextView tvFlipPayTestsLabel,
      @NonNull TextView tvSdkTestLabel) {
    this.rootView = rootView;
    this.btnAnonUserAccess = btnAnonUserAccess;
    this.btnGetProductList = btnGetProductList;
    this.btnGetPurchasedSubs = btnGetPurchasedSubs;
    this.btnGetSubscriptions = btnGetSubscriptions;
    this.btnIsSubscribed = btnIsSubscribed;
    this.btnManagePurchasedSubs = btnManagePurchasedSubs;
    this.btnNewSubscription = btnNewSubscription;
    this.btnPurchaseSubscription = btnPurchaseSubscription;
    this.tvBillingTestLabel = tvBillingTestLabel;
    this.tvFlipPayTestsLabel = tvFlipPayTestsLabel;
    this.tvSdkTestLabel = tvSdkTestLabel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBillingTestBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root gets no layout params from a container and stays detached until
    // the caller adds it, for example with setContentView(binding.getRoot()).
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBillingTestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater size the root for that parent without attaching
    // it; the attach happens on the next lines, so a null parent with attachToParent true throws
    // there before bind runs.
    View root = inflater.inflate(R.layout.activity_billing_test, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBillingTestBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // Lookups run in the listed order and stop at the first null. If btnIsSubscribed and
    // tvSdkTestLabel were both absent, the block breaks with id holding R.id.btnIsSubscribed, and
    // only that name reaches the message.
    missingId: {
      id = R.id.btnAnonUserAccess;
      Button btnAnonUserAccess = ViewBindings.findChildViewById(rootView, id);
      if (btnAnonUserAccess == null) {
        break missingId;
      }

      id = R.id.btnGetProductList;
      Button btnGetProductList = ViewBindings.findChildViewById(rootView, id);
      if (btnGetProductList == null) {
        break missingId;
      }

      id = R.id.btnGetPurchasedSubs;
      Button btnGetPurchasedSubs = ViewBindings.findChildViewById(rootView, id);
      if (btnGetPurchasedSubs == null) {
        break missingId;
      }

      id = R.id.btnGetSubscriptions;
      Button btnGetSubscriptions = ViewBindings.findChildViewById(rootView, id);
      if (btnGetSubscriptions == null) {
        break missingId;
      }

      id = R.id.btnIsSubscribed;
      Button btnIsSubscribed = ViewBindings.findChildViewById(rootView, id);
      if (btnIsSubscribed == null) {
        break missingId;
      }

      id = R.id.btnManagePurchasedSubs;
      Button btnManagePurchasedSubs = ViewBindings.findChildViewById(rootView, id);
      if (btnManagePurchasedSubs == null) {
        break missingId;
      }

      id = R.id.btnNewSubscription;
      Button btnNewSubscription = ViewBindings.findChildViewById(rootView, id);
      if (btnNewSubscription == null) {
        break missingId;
      }

      id = R.id.btnPurchaseSubscription;
      Button btnPurchaseSubscription = ViewBindings.findChildViewById(rootView, id);
      if (btnPurchaseSubscription == null) {
        break missingId;
      }

      id = R.id.tvBillingTestLabel;
      TextView tvBillingTestLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvBillingTestLabel == null) {
        break missingId;
      }

      id = R.id.tvFlipPayTestsLabel;
      TextView tvFlipPayTestsLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvFlipPayTestsLabel == null) {
        break missingId;
      }

      id = R.id.tvSdkTestLabel;
      TextView tvSdkTestLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvSdkTestLabel == null) {
        break missingId;
      }

      // Reached only when all eleven lookups succeeded; the ConstraintLayout cast throws
      // ClassCastException if the layout root is another view type.
      return new ActivityBillingTestBinding((ConstraintLayout) rootView, btnAnonUserAccess,
          btnGetProductList, btnGetPurchasedSubs, btnGetSubscriptions, btnIsSubscribed,
          btnManagePurchasedSubs, btnNewSubscription, btnPurchaseSubscription, tvBillingTestLabel,
          tvFlipPayTestsLabel, tvSdkTestLabel);
    }
    // getResourceName turns the int id into its package:id/entry name, so the message names the
    // view rather than a bare number; it throws Resources.NotFoundException instead if these
    // resources do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
