/*
 * Binds the activity_ad_privacy layout into typed fields. inflate builds the view tree and passes
 * its root to bind. bind finds the web view and the toolbar child by id, wraps the toolbar in a
 * ToolbarStandardBinding and hands both to the private constructor. If a view is missing, bind
 * throws a NullPointerException naming the first absent id, so any instance that exists holds
 * non-null fields.
 */
package com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.R;

import ie.brisavia.webview.InternalWebBrowser;

public final class ActivityAdPrivacyBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final InternalWebBrowser adPrivacyWebView;

  @NonNull
  public final ToolbarStandardBinding toolbar;

  private ActivityAdPrivacyBinding(@NonNull ConstraintLayout rootView,
      @NonNull InternalWebBrowser adPrivacyWebView, @NonNull ToolbarStandardBinding toolbar) {
    this.rootView = rootView;
    this.adPrivacyWebView = adPrivacyWebView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAdPrivacyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAdPrivacyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent goes to the inflater only so it can build layout params for the root; attaching
    // is done by hand below, so parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_ad_privacy, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAdPrivacyBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // Each lookup breaks out of this labelled block on null, leaving id at the failing view; with
    // both views absent, ad_privacy_web_view is reported because it is checked first.
    missingId: {
      id = R.id.ad_privacy_web_view;
      InternalWebBrowser adPrivacyWebView = ViewBindings.findChildViewById(rootView, id);
      if (adPrivacyWebView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      ToolbarStandardBinding binding_toolbar = ToolbarStandardBinding.bind(toolbar);

      // The cast needs the layout root to be a ConstraintLayout; any other root type fails here
      // with ClassCastException.
      return new ActivityAdPrivacyBinding((ConstraintLayout) rootView, adPrivacyWebView,
          binding_toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
