/*
 * Gives typed access to the views of the fragment_puzzle_browser layout: two flexbox containers, a
 * header image, a scroll view, an included toolbar, three text views and a divider. Both inflate
 * overloads build the tree and delegate to bind. bind resolves each required view in a fixed
 * order, wraps the toolbar include in its own binding, and builds the instance, or throws a
 * NullPointerException naming the first id it cannot find. The instance holds these references for
 * its whole life and does no work of its own.
 */
package com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.R;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.imageview.ShapeableImageView;

public final class FragmentPuzzleBrowserBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FlexboxLayout fblPuzzles;

  @NonNull
  public final FlexboxLayout fblPuzzlesHeader;

  @NonNull
  public final ShapeableImageView ivHeaderImage;

  @NonNull
  public final ScrollView svPuzzlesBrowser;

  /**
   * The toolbar is an included layout, so this field is its binding object rather than a View; its
   * children are reached through that binding.
   */
  @NonNull
  public final ToolbarStandardBinding toolbar;

  @NonNull
  public final TextView tvPuzzlesLogIn;

  @NonNull
  public final TextView tvPuzzlesSubscribeHere;

  @NonNull
  public final TextView tvPuzzlesSubscribersOnly;

  /**
   * Typed as plain View, so only methods of View are available on it without a cast.
   */
  @NonNull
  public final View vDividerLine;

  /**
   * Called only from bind after every lookup has succeeded, which is what keeps each NonNull field
   * non-null.
   */
  private FragmentPuzzleBrowserBinding(@NonNull ConstraintLayout rootView,
      @NonNull FlexboxLayout fblPuzzles, @NonNull FlexboxLayout fblPuzzlesHeader,
      @NonNull ShapeableImageView ivHeaderImage, @NonNull ScrollView svPuzzlesBrowser,
      @NonNull ToolbarStandardBinding toolbar, @NonNull TextView tvPuzzlesLogIn,
      @NonNull TextView tvPuzzlesSubscribeHere, @NonNull TextView tvPuzzlesSubscribersOnly,
      @NonNull View vDividerLine) {
    this.rootView = rootView;
    this.fblPuzzles = fblPuzzles;
    this.fblPuzzlesHeader = fblPuzzlesHeader;
    this.ivHeaderImage = ivHeaderImage;
    this.svPuzzlesBrowser = svPuzzlesBrowser;
    this.toolbar = toolbar;
    this.tvPuzzlesLogIn = tvPuzzlesLogIn;
    this.tvPuzzlesSubscribeHere = tvPuzzlesSubscribeHere;
    this.tvPuzzlesSubscribersOnly = tvPuzzlesSubscribersOnly;
    this.vDividerLine = vDividerLine;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPuzzleBrowserBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the inflated root gets no layout parameters from a container and is not
    // attached to anything.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPuzzleBrowserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false, so parent only supplies layout parameters; the root is
    // added below only on request. Passing true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_puzzle_browser, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPuzzleBrowserBinding bind(@NonNull View rootView) {
    // On the first missing view, id holds its resource id for the error below.
    int id;
    // Lookups run in the order listed, and the first null breaks out at once, so later views are
    // not checked. A layout missing both ivHeaderImage and toolbar reports only ivHeaderImage.
    missingId: {
      id = R.id.fblPuzzles;
      FlexboxLayout fblPuzzles = ViewBindings.findChildViewById(rootView, id);
      if (fblPuzzles == null) {
        break missingId;
      }

      id = R.id.fblPuzzlesHeader;
      FlexboxLayout fblPuzzlesHeader = ViewBindings.findChildViewById(rootView, id);
      if (fblPuzzlesHeader == null) {
        break missingId;
      }

      id = R.id.ivHeaderImage;
      ShapeableImageView ivHeaderImage = ViewBindings.findChildViewById(rootView, id);
      if (ivHeaderImage == null) {
        break missingId;
      }

      id = R.id.svPuzzlesBrowser;
      ScrollView svPuzzlesBrowser = ViewBindings.findChildViewById(rootView, id);
      if (svPuzzlesBrowser == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // Looked up as a plain View because it is an include; the next line wraps it in its binding
      // class.
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      ToolbarStandardBinding binding_toolbar = ToolbarStandardBinding.bind(toolbar);

      id = R.id.tvPuzzlesLogIn;
      TextView tvPuzzlesLogIn = ViewBindings.findChildViewById(rootView, id);
      if (tvPuzzlesLogIn == null) {
        break missingId;
      }

      id = R.id.tvPuzzlesSubscribeHere;
      TextView tvPuzzlesSubscribeHere = ViewBindings.findChildViewById(rootView, id);
      if (tvPuzzlesSubscribeHere == null) {
        break missingId;
      }

      id = R.id.tvPuzzlesSubscribersOnly;
      TextView tvPuzzlesSubscribersOnly = ViewBindings.findChildViewById(rootView, id);
      if (tvPuzzlesSubscribersOnly == null) {
        break missingId;
      }

      id = R.id.vDividerLine;
      View vDividerLine = ViewBindings.findChildViewById(rootView, id);
      if (vDividerLine == null) {
        break missingId;
      }

      // Requires the layout root to be a ConstraintLayout; any other root type throws
      // ClassCastException here.
      return new FragmentPuzzleBrowserBinding((ConstraintLayout) rootView, fblPuzzles,
          fblPuzzlesHeader, ivHeaderImage, svPuzzlesBrowser, binding_toolbar, tvPuzzlesLogIn,
          tvPuzzlesSubscribeHere, tvPuzzlesSubscribersOnly, vDividerLine);
    }
    // getResourceName turns the numeric id left by the failed step into a readable name for the
    // message, for example one ending in id/vDividerLine.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
