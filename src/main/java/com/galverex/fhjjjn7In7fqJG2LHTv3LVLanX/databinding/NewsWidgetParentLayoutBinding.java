/*
 * Wraps the news_widget_parent_layout layout, whose only bound view is its FrameLayout root, so
 * getRoot is the single accessor. Both inflate overloads build the view and pass it through bind,
 * which checks for null and casts.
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

public final class NewsWidgetParentLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private NewsWidgetParentLayoutBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NewsWidgetParentLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NewsWidgetParentLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated with attachToRoot false, so the parent only lends its layout params;
    // addView then attaches it on request. A null parent with attachToParent true throws there.
    View root = inflater.inflate(R.layout.news_widget_parent_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NewsWidgetParentLayoutBinding bind(@NonNull View rootView) {
    // A null root is rejected here with the message "rootView" before any cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Any root that is not a FrameLayout throws ClassCastException.
    return new NewsWidgetParentLayoutBinding((FrameLayout) rootView);
  }
}
