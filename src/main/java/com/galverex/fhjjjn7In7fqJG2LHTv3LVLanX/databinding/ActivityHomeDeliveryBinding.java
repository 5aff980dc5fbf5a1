package com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.R;

import ie.brisavia.webview.InternalWebBrowser;

/**
 * Binds the home delivery screen: a progress bar, an included toolbar and an InternalWebBrowser,
 * all required.
 */
public final class ActivityHomeDeliveryBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;
  @NonNull
  public final ProgressBar pbHomeDelivery;
  /**
   * This is the nested binding for the included toolbar layout, not a single view.
   */
  @NonNull
  public final ToolbarStandardBinding toolbar;
  @NonNull
  public final InternalWebBrowser wbHomeDelivery;
  private ActivityHomeDeliveryBinding(@NonNull ConstraintLayout rootView,
      @NonNull ProgressBar pbHomeDelivery, @NonNull ToolbarStandardBinding toolbar,
      @NonNull InternalWebBrowser wbHomeDelivery) {
    this.rootView = rootView;
    this.pbHomeDelivery = pbHomeDelivery;
    this.toolbar = toolbar;
    this.wbHomeDelivery = wbHomeDelivery;
  }
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
  @NonNull
  public static ActivityHomeDeliveryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHomeDeliveryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_home_delivery, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
  @NonNull
  public static ActivityHomeDeliveryBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing required view.
    int id;
    missingId: {
      id = R.id.pbHomeDelivery;
      ProgressBar pbHomeDelivery = ViewBindings.findChildViewById(rootView, id);
      if (pbHomeDelivery == null) {
        break missingId;
      }
      id = R.id.toolbar;
      // The toolbar is found as a plain View by R.id.toolbar and then wrapped by
      // ToolbarStandardBinding.bind.
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // This runs before wbHomeDelivery is checked, so the toolbar is bound even when that later
      // lookup fails and bind throws.
      ToolbarStandardBinding binding_toolbar = ToolbarStandardBinding.bind(toolbar);
      id = R.id.wbHomeDelivery;
      InternalWebBrowser wbHomeDelivery = ViewBindings.findChildViewById(rootView, id);
      if (wbHomeDelivery == null) {
        break missingId;
      }
      return new ActivityHomeDeliveryBinding((ConstraintLayout) rootView, pbHomeDelivery,
          binding_toolbar, wbHomeDelivery);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
