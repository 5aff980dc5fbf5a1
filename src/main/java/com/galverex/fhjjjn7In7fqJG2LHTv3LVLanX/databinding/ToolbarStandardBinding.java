/*
 * Wraps the toolbar_standard layout, whose root is an androidx Toolbar with no bound children, so
 * the holder exposes just that root. inflate builds the view and passes it to bind, which checks
 * for null and casts.
 */
package com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.R;

public final class ToolbarStandardBinding implements ViewBinding {
  @NonNull
  private final Toolbar rootView;

  private ToolbarStandardBinding(@NonNull Toolbar rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public Toolbar getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolbarStandardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToolbarStandardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached so the parent supplies layout params, then added explicitly
    // on request. A null parent with attachToParent true throws at addView.
    View root = inflater.inflate(R.layout.toolbar_standard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolbarStandardBinding bind(@NonNull View rootView) {
    // This check gives an exception with the message "rootView" for a null argument instead of
    // failing inside the cast's later use.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Any root that is not an androidx Toolbar throws ClassCastException here.
    return new ToolbarStandardBinding((Toolbar) rootView);
  }
}
