/*
 * Binds the activity_feature_tips layout, a tab indicator, an included toolbar and a ViewPager
 * under a ConstraintLayout root. inflate produces the root and delegates to bind. bind resolves
 * the three children in a fixed order, wraps the toolbar in its own binding, and constructs this
 * object only when all are present. Otherwise it throws a NullPointerException naming the first
 * missing id.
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
import androidx.viewpager.widget.ViewPager;

import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.R;
import com.google.android.material.tabs.TabLayout;

public final class ActivityFeatureTipsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TabLayout tlFeatureTipsIndicator;

  @NonNull
  public final ToolbarStandardBinding toolbar;

  @NonNull
  public final ViewPager vpPager;

  private ActivityFeatureTipsBinding(@NonNull ConstraintLayout rootView,
      @NonNull TabLayout tlFeatureTipsIndicator, @NonNull ToolbarStandardBinding toolbar,
      @NonNull ViewPager vpPager) {
    this.rootView = rootView;
    this.tlFeatureTipsIndicator = tlFeatureTipsIndicator;
    this.toolbar = toolbar;
    this.vpPager = vpPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFeatureTipsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFeatureTipsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but without attaching gives the root parent-based layout params;
    // attaching follows by hand, so parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_feature_tips, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFeatureTipsBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    missingId: {
      // Checked first: if the indicator and vpPager were both missing, id would still hold
      // R.id.tlFeatureTipsIndicator at the break, and that name goes into the message.
      id = R.id.tlFeatureTipsIndicator;
      TabLayout tlFeatureTipsIndicator = ViewBindings.findChildViewById(rootView, id);
      if (tlFeatureTipsIndicator == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // The toolbar binding is built before vpPager is checked, so a layout missing only vpPager
      // still runs ToolbarStandardBinding.bind before the exception is thrown.
      ToolbarStandardBinding binding_toolbar = ToolbarStandardBinding.bind(toolbar);

      id = R.id.vpPager;
      ViewPager vpPager = ViewBindings.findChildViewById(rootView, id);
      if (vpPager == null) {
        break missingId;
      }

      // Reached only after all three lookups succeed; the cast requires the layout root to be a
      // ConstraintLayout.
      return new ActivityFeatureTipsBinding((ConstraintLayout) rootView, tlFeatureTipsIndicator,
          binding_toolbar, vpPager);
    }
    // id holds the last lookup attempted, which is the one that returned null, and getResourceName
    // gives its package:id/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
