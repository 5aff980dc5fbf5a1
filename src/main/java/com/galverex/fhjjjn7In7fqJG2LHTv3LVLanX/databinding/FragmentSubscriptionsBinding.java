/*
 * Binds the subscriptions layout, a ConstraintLayout root holding a close image, a progress bar
 * and an OptimizedWebView, into typed fields. inflate creates the view tree and hands its root to
 * bind. bind finds the three children by id in a fixed order and throws on the first one missing,
 * so a built instance has all three.
 */
package com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.R;

import ie.brisavia.webview.OptimizedWebView;

public final class FragmentSubscriptionsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivCloseSubscriptions;

  @NonNull
  public final ProgressBar pbLoading;

  /**
   * Typed as OptimizedWebView, so the view declared with this id must be that class or a subclass.
   */
  @NonNull
  public final OptimizedWebView wvSubscriptions;

  private FragmentSubscriptionsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivCloseSubscriptions, @NonNull ProgressBar pbLoading,
      @NonNull OptimizedWebView wvSubscriptions) {
    this.rootView = rootView;
    this.ivCloseSubscriptions = ivCloseSubscriptions;
    this.pbLoading = pbLoading;
    this.wvSubscriptions = wvSubscriptions;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSubscriptionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSubscriptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached and attaches afterwards, so the returned root is the layout's own root and
    // not the parent. parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_subscriptions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSubscriptionsBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // On a break, id still holds the id just searched. For example, it holds R.id.pbLoading when
    // the progress bar is absent but the close image was found.
    missingId: {
      id = R.id.ivCloseSubscriptions;
      ImageView ivCloseSubscriptions = ViewBindings.findChildViewById(rootView, id);
      if (ivCloseSubscriptions == null) {
        break missingId;
      }

      id = R.id.pbLoading;
      ProgressBar pbLoading = ViewBindings.findChildViewById(rootView, id);
      if (pbLoading == null) {
        break missingId;
      }

      id = R.id.wvSubscriptions;
      OptimizedWebView wvSubscriptions = ViewBindings.findChildViewById(rootView, id);
      if (wvSubscriptions == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only after all three lookups succeed; a root of
      // another type then throws ClassCastException.
      return new FragmentSubscriptionsBinding((ConstraintLayout) rootView, ivCloseSubscriptions,
          pbLoading, wvSubscriptions);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
