/*
 * Inflates or wraps the progress dialog layout, a LinearLayout holding a ProgressBar and a message
 * TextView, and exposes both children as fields. Inflation goes through bind, which returns the
 * holder only when both ids resolve. Otherwise it throws an exception carrying the name of the
 * missing one.
 */
package com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.R;

public final class LayoutProgressDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ProgressBar progressWheel;

  @NonNull
  public final TextView textViewProgressDialogMessage;

  private LayoutProgressDialogBinding(@NonNull LinearLayout rootView,
      @NonNull ProgressBar progressWheel, @NonNull TextView textViewProgressDialogMessage) {
    this.rootView = rootView;
    this.progressWheel = progressWheel;
    this.textViewProgressDialogMessage = textViewProgressDialogMessage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutProgressDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutProgressDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Here parent only provides layout params, and the view is attached by addView below. That
    // call needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.layout_progress_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutProgressDialogBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run in a fixed order and stop at the first null, leaving id on that view. If the
      // wheel is present but the message view is absent, the thrown message names
      // textView_progressDialogMessage.
      id = R.id.progressWheel;
      ProgressBar progressWheel = ViewBindings.findChildViewById(rootView, id);
      if (progressWheel == null) {
        break missingId;
      }

      id = R.id.textView_progressDialogMessage;
      TextView textViewProgressDialogMessage = ViewBindings.findChildViewById(rootView, id);
      if (textViewProgressDialogMessage == null) {
        break missingId;
      }

      return new LayoutProgressDialogBinding((LinearLayout) rootView, progressWheel,
          textViewProgressDialogMessage);
    }
    // getResourceName turns the failing integer id into its package:type/entry name so the
    // exception text is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
