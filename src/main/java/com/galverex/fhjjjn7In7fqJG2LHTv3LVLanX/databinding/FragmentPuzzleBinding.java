/*
 * Wraps the views of the fragment_puzzle layout in one object, so callers reach them as typed
 * fields instead of repeated id lookups. Both inflate overloads build the view tree and pass its
 * root to bind. bind looks up each required child in a fixed order, wraps included layouts in
 * their own binding classes, and then builds the instance. A missing child ends in a
 * NullPointerException that names its id; fields are set once in the private constructor and never
 * change.
 */
package com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.R;

public final class FragmentPuzzleBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Holds the binding of an included layout rather than a plain view, so that layout's own
   * children are reached through its fields.
   */
  @NonNull
  public final LayoutPuzzlesSubsriptionRequiredBinding lSubscriptionRequired;

  @NonNull
  public final ToolbarStandardBinding toolbar;

  @NonNull
  public final WebView webviewPuzzle;

  private FragmentPuzzleBinding(@NonNull ConstraintLayout rootView,
      @NonNull LayoutPuzzlesSubsriptionRequiredBinding lSubscriptionRequired,
      @NonNull ToolbarStandardBinding toolbar, @NonNull WebView webviewPuzzle) {
    this.rootView = rootView;
    this.lSubscriptionRequired = lSubscriptionRequired;
    this.toolbar = toolbar;
    this.webviewPuzzle = webviewPuzzle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPuzzleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPuzzleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false, so parent only supplies layout parameters; attaching is
    // done separately and only when asked. Passing true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_puzzle, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPuzzleBinding bind(@NonNull View rootView) {
    // On the first missing view, id holds its resource id for the error below.
    int id;
    missingId: {
      id = R.id.lSubscriptionRequired;
      View lSubscriptionRequired = ViewBindings.findChildViewById(rootView, id);
      if (lSubscriptionRequired == null) {
        break missingId;
      }
      // The included layout is found as a plain View and then handed to its own binding class,
      // which resolves that layout's children.
      LayoutPuzzlesSubsriptionRequiredBinding binding_lSubscriptionRequired = LayoutPuzzlesSubsriptionRequiredBinding.bind(lSubscriptionRequired);

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      ToolbarStandardBinding binding_toolbar = ToolbarStandardBinding.bind(toolbar);

      id = R.id.webviewPuzzle;
      WebView webviewPuzzle = ViewBindings.findChildViewById(rootView, id);
      if (webviewPuzzle == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout; any other root type throws
      // ClassCastException here.
      return new FragmentPuzzleBinding((ConstraintLayout) rootView, binding_lSubscriptionRequired,
          binding_toolbar, webviewPuzzle);
    }
    // Example: if toolbar is missing, id still holds R.id.toolbar, and the message ends with a
    // name of the form package:id/toolbar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
