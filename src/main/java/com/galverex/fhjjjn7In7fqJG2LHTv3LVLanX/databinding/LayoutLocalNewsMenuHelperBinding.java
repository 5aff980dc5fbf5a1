/*
 * Binds the layout_local_news_menu_helper layout: a ConstraintLayout root with three image views
 * and one text view. inflate creates the tree from that layout and passes the root to bind. bind
 * looks up the four children by id in field order and builds the binding only when all are found;
 * the first missing one stops the search and is reported by resource name. getRoot returns the
 * root passed to bind.
 */
package com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.R;

public final class LayoutLocalNewsMenuHelperBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivLocalNewsArrow;

  @NonNull
  public final ImageView ivLocalNewsClose;

  @NonNull
  public final ImageView ivLocalNewsFlag;

  @NonNull
  public final TextView tvLocalNewsDescription;

  private LayoutLocalNewsMenuHelperBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivLocalNewsArrow, @NonNull ImageView ivLocalNewsClose,
      @NonNull ImageView ivLocalNewsFlag, @NonNull TextView tvLocalNewsDescription) {
    this.rootView = rootView;
    this.ivLocalNewsArrow = ivLocalNewsArrow;
    this.ivLocalNewsClose = ivLocalNewsClose;
    this.ivLocalNewsFlag = ivLocalNewsFlag;
    this.tvLocalNewsDescription = tvLocalNewsDescription;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutLocalNewsMenuHelperBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutLocalNewsMenuHelperBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only for layout params; the root is attached by addView below, so a true
    // attachToParent with a null parent cannot work.
    View root = inflater.inflate(R.layout.layout_local_news_menu_helper, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutLocalNewsMenuHelperBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id for the error message.
    int id;
    // id is reassigned before every lookup, so when the block is left early it always refers to
    // the view that was not found.
    missingId: {
      id = R.id.ivLocalNewsArrow;
      ImageView ivLocalNewsArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivLocalNewsArrow == null) {
        break missingId;
      }

      id = R.id.ivLocalNewsClose;
      ImageView ivLocalNewsClose = ViewBindings.findChildViewById(rootView, id);
      if (ivLocalNewsClose == null) {
        break missingId;
      }

      id = R.id.ivLocalNewsFlag;
      ImageView ivLocalNewsFlag = ViewBindings.findChildViewById(rootView, id);
      if (ivLocalNewsFlag == null) {
        break missingId;
      }

      id = R.id.tvLocalNewsDescription;
      TextView tvLocalNewsDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvLocalNewsDescription == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout root; any other root type throws ClassCastException
      // here, after all four children were found.
      return new LayoutLocalNewsMenuHelperBinding((ConstraintLayout) rootView, ivLocalNewsArrow,
          ivLocalNewsClose, ivLocalNewsFlag, tvLocalNewsDescription);
    }
    // If, say, ivLocalNewsClose is absent, the arrow lookup has passed, id holds
    // R.id.ivLocalNewsClose, and the message ends with that entry's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
