/*
 * Binds the side_menu_epaper_button layout: a Button, a ProgressBar and a divider view inside a
 * ConstraintLayout root. inflate creates the view and optionally attaches it, then bind resolves
 * the three children in a fixed order. The holder is built only when all three are found;
 * otherwise bind throws an exception naming the missing id. The fields are set once and only read
 * afterwards.
 */
package com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.R;

public final class SideMenuEpaperButtonBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnEpaperAccess;

  @NonNull
  public final ProgressBar pbEpaperAccess;

  /**
   * The divider is typed as plain View, so any view class carrying this id satisfies the lookup.
   */
  @NonNull
  public final View vBottomDividerHighlight;

  private SideMenuEpaperButtonBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnEpaperAccess, @NonNull ProgressBar pbEpaperAccess,
      @NonNull View vBottomDividerHighlight) {
    this.rootView = rootView;
    this.btnEpaperAccess = btnEpaperAccess;
    this.pbEpaperAccess = pbEpaperAccess;
    this.vBottomDividerHighlight = vBottomDividerHighlight;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SideMenuEpaperButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SideMenuEpaperButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached and adding by hand keeps the parent's layout params without attaching
    // the view twice. attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.side_menu_epaper_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SideMenuEpaperButtonBinding bind(@NonNull View rootView) {
    // Each id is recorded before its lookup so the error names the missing view.
    int id;
    // The lookups run as button, then progress bar, then divider, and the first null jumps past
    // the return. If both the progress bar and the divider are absent, the message names only
    // pbEpaperAccess.
    missingId: {
      id = R.id.btnEpaperAccess;
      Button btnEpaperAccess = ViewBindings.findChildViewById(rootView, id);
      if (btnEpaperAccess == null) {
        break missingId;
      }

      id = R.id.pbEpaperAccess;
      ProgressBar pbEpaperAccess = ViewBindings.findChildViewById(rootView, id);
      if (pbEpaperAccess == null) {
        break missingId;
      }

      id = R.id.vBottomDividerHighlight;
      View vBottomDividerHighlight = ViewBindings.findChildViewById(rootView, id);
      if (vBottomDividerHighlight == null) {
        break missingId;
      }

      // The ConstraintLayout cast comes after all three lookups. A root of the wrong type with
      // every child present therefore ends in ClassCastException, not the missing-view error.
      return new SideMenuEpaperButtonBinding((ConstraintLayout) rootView, btnEpaperAccess,
          pbEpaperAccess, vBottomDividerHighlight);
    }
    // id holds the failed lookup's id; for example, a missing button gives the resource name of
    // R.id.btnEpaperAccess.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
