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
 * Binds the account screen: an InternalWebBrowser, its progress bar and the included toolbar.
 */
public final class ActivityMyAccountBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;
  @NonNull
  public final InternalWebBrowser internalBrowser;
  @NonNull
  public final ProgressBar pbBrowser;
  @NonNull
  public final ToolbarStandardBinding toolbar;
  private ActivityMyAccountBinding(@NonNull ConstraintLayout rootView,
      @NonNull InternalWebBrowser internalBrowser, @NonNull ProgressBar pbBrowser,
      @NonNull ToolbarStandardBinding toolbar) {
    this.rootView = rootView;
    this.internalBrowser = internalBrowser;
    this.pbBrowser = pbBrowser;
    this.toolbar = toolbar;
  }
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
  @NonNull
  public static ActivityMyAccountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMyAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_my_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
  @NonNull
  public static ActivityMyAccountBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing required view.
    int id;
    missingId: {
      // The id is internal_browser while the field is internalBrowser, and pb_browser likewise
      // becomes pbBrowser. A renamed id must be changed here too.
      id = R.id.internal_browser;
      InternalWebBrowser internalBrowser = ViewBindings.findChildViewById(rootView, id);
      if (internalBrowser == null) {
        break missingId;
      }
      id = R.id.pb_browser;
      ProgressBar pbBrowser = ViewBindings.findChildViewById(rootView, id);
      if (pbBrowser == null) {
        break missingId;
      }
      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // The toolbar is checked last here, so ToolbarStandardBinding.bind runs only after every
      // other view has been found.
      ToolbarStandardBinding binding_toolbar = ToolbarStandardBinding.bind(toolbar);
      // The root must be a ConstraintLayout for this cast.
      return new ActivityMyAccountBinding((ConstraintLayout) rootView, internalBrowser, pbBrowser,
          binding_toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
