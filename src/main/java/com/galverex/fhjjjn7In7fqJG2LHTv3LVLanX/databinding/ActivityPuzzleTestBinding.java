/*
 * Gives typed access to the views of the activity_puzzle_test layout. The inflate overloads build
 * the view tree and pass its root to bind. bind finds the Spinner and the WebView under that root
 * and stores them, together with the root, in an immutable holder. The constructor is private and
 * is called only from bind after both lookups succeed, so a returned binding never holds a null
 * view.
 */
package com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.R;

public final class ActivityPuzzleTestBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Spinner spinnerPuzzles;

  @NonNull
  public final WebView webviewPuzzle;

  private ActivityPuzzleTestBinding(@NonNull ConstraintLayout rootView,
      @NonNull Spinner spinnerPuzzles, @NonNull WebView webviewPuzzle) {
    this.rootView = rootView;
    this.spinnerPuzzles = spinnerPuzzles;
    this.webviewPuzzle = webviewPuzzle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPuzzleTestBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no container to size the root against, so the root's layout
    // parameters from XML are dropped and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPuzzleTestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout's own root rather than the parent, which bind
    // needs; attaching is done by hand below. When attachToParent is true, parent must be
    // non-null.
    View root = inflater.inflate(R.layout.activity_puzzle_test, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPuzzleTestBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Any failed lookup breaks out of this block with id still set to the id that failed; reaching
    // the return means both views were found.
    missingId: {
      id = R.id.spinnerPuzzles;
      Spinner spinnerPuzzles = ViewBindings.findChildViewById(rootView, id);
      if (spinnerPuzzles == null) {
        break missingId;
      }

      id = R.id.webviewPuzzle;
      WebView webviewPuzzle = ViewBindings.findChildViewById(rootView, id);
      if (webviewPuzzle == null) {
        break missingId;
      }

      // The cast requires the layout's top element to be a ConstraintLayout; any other root type
      // throws ClassCastException here.
      return new ActivityPuzzleTestBinding((ConstraintLayout) rootView, spinnerPuzzles,
          webviewPuzzle);
    }
    // Turns the numeric id into its full resource name, so the message names the view that failed
    // rather than an opaque integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
