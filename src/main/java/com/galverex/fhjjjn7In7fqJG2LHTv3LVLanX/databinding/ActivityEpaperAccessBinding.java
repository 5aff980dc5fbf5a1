/*
 * Binds the activity_epaper_access layout, a FrameLayout container and an included toolbar under a
 * ConstraintLayout root. inflate creates the views and calls bind. bind checks
 * epaper_access_container, then toolbar, wraps the toolbar view with ToolbarStandardBinding.bind
 * and builds the binding. The first missing id ends in a NullPointerException carrying its
 * resource name.
 */
package com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.R;

public final class ActivityEpaperAccessBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout epaperAccessContainer;

  @NonNull
  public final ToolbarStandardBinding toolbar;

  private ActivityEpaperAccessBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout epaperAccessContainer, @NonNull ToolbarStandardBinding toolbar) {
    this.rootView = rootView;
    this.epaperAccessContainer = epaperAccessContainer;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEpaperAccessBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEpaperAccessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached; it is added to parent only when attachToParent is true, and
    // in that case parent must not be null.
    View root = inflater.inflate(R.layout.activity_epaper_access, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEpaperAccessBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // Order decides the report: with both views missing, the message names
    // epaper_access_container, because the block breaks before the toolbar is looked up.
    missingId: {
      id = R.id.epaper_access_container;
      FrameLayout epaperAccessContainer = ViewBindings.findChildViewById(rootView, id);
      if (epaperAccessContainer == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // The toolbar is kept as its own binding object, so its inner views are reached through
      // toolbar; nothing here catches a failure inside ToolbarStandardBinding.bind, so it leaves
      // this bind as thrown.
      ToolbarStandardBinding binding_toolbar = ToolbarStandardBinding.bind(toolbar);

      return new ActivityEpaperAccessBinding((ConstraintLayout) rootView, epaperAccessContainer,
          binding_toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
