/*
 * Gives typed access to the activity_splash layout, whose FrameLayout root holds a ProgressBar and
 * an included layout. The inflate overloads build the tree and hand its root to bind. bind looks
 * up both children by id and wraps the included layout's view in a LayoutConfigErrorRetryBinding,
 * so that layout's own views are reached through lConfigError. If either lookup returns null, bind
 * throws with that id's resource name.
 */
package com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.R;

public final class ActivitySplashBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * A nested binding rather than a plain View; its root is the child found under the lConfigError
   * id.
   */
  @NonNull
  public final LayoutConfigErrorRetryBinding lConfigError;

  @NonNull
  public final ProgressBar progressBarSplash;

  private ActivitySplashBinding(@NonNull FrameLayout rootView,
      @NonNull LayoutConfigErrorRetryBinding lConfigError,
      @NonNull ProgressBar progressBarSplash) {
    this.rootView = rootView;
    this.lConfigError = lConfigError;
    this.progressBarSplash = progressBarSplash;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // This layout's root must be a FrameLayout, since bind casts the inflated view to that type.
    View root = inflater.inflate(R.layout.activity_splash, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySplashBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.lConfigError;
      // Looked up as a plain View because only its binding is kept, not the view itself.
      View lConfigError = ViewBindings.findChildViewById(rootView, id);
      if (lConfigError == null) {
        break missingId;
      }
      // The included layout is bound before the progress bar is looked up, so this nested bind has
      // already run by the time the progress bar lookup fails.
      LayoutConfigErrorRetryBinding binding_lConfigError = LayoutConfigErrorRetryBinding.bind(lConfigError);

      id = R.id.progressBar_splash;
      ProgressBar progressBarSplash = ViewBindings.findChildViewById(rootView, id);
      if (progressBarSplash == null) {
        break missingId;
      }

      return new ActivitySplashBinding((FrameLayout) rootView, binding_lConfigError,
          progressBarSplash);
    }
    // The resource name of the id that failed is included in the message, so the exception points
    // to the absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
