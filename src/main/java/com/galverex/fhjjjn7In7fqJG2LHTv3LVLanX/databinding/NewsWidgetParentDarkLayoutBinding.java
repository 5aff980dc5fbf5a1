/*
 * Wraps the news_widget_parent_dark_layout layout, whose root is a FrameLayout with no bound
 * children, so the holder carries only that root. inflate builds the view from the layout and
 * hands it to bind, which checks for null and casts it.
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

public final class NewsWidgetParentDarkLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private NewsWidgetParentDarkLayoutBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NewsWidgetParentDarkLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NewsWidgetParentDarkLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached and added explicitly so the parent supplies layout params
    // without a double add. Passing attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.news_widget_parent_dark_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NewsWidgetParentDarkLayoutBinding bind(@NonNull View rootView) {
    // This check fails fast with the message "rootView" rather than at some later use of the view.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any type other than FrameLayout throws ClassCastException here.
    return new NewsWidgetParentDarkLayoutBinding((FrameLayout) rootView);
  }
}
