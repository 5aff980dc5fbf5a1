/*
 * Binds the activity_favourites layout, whose root is a FrameLayout that also serves as
 * favouritesContainer. bind does no lookup by id; it casts the root and stores it in both fields.
 */
package com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.R;

public final class ActivityFavouritesBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout favouritesContainer;

  private ActivityFavouritesBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout favouritesContainer) {
    this.rootView = rootView;
    this.favouritesContainer = favouritesContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFavouritesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFavouritesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_favourites, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFavouritesBinding bind(@NonNull View rootView) {
    // There is no child to find, so the only check is on rootView itself, and a null argument
    // fails with a NullPointerException whose message is just the parameter name.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // favouritesContainer and getRoot return the same object, and a root that is not a FrameLayout
    // throws ClassCastException here.
    FrameLayout favouritesContainer = (FrameLayout) rootView;

    return new ActivityFavouritesBinding((FrameLayout) rootView, favouritesContainer);
  }
}
