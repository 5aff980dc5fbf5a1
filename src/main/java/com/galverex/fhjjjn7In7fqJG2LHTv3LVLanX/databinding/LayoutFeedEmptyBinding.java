/*
 * Holds typed references to the views of the layout_feed_empty layout: an image view, two text
 * views and the ConstraintLayout root. Either inflate overload builds the view tree and hands its
 * root to bind. bind looks up each child by id and passes the views to the private constructor, so
 * an instance either holds all of them non-null or is never created. Code that already has the
 * inflated tree can call bind on it directly.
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

public final class LayoutFeedEmptyBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivEmptyFeed;

  /**
   * Not a child lookup: bind sets this to the root view itself, so it is the same object that
   * getRoot returns.
   */
  @NonNull
  public final ConstraintLayout linearLayout3;

  @NonNull
  public final TextView tvEmptyFeed1;

  @NonNull
  public final TextView tvEmptyFeed2;

  private LayoutFeedEmptyBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivEmptyFeed,
      @NonNull ConstraintLayout linearLayout3, @NonNull TextView tvEmptyFeed1,
      @NonNull TextView tvEmptyFeed2) {
    this.rootView = rootView;
    this.ivEmptyFeed = ivEmptyFeed;
    this.linearLayout3 = linearLayout3;
    this.tvEmptyFeed1 = tvEmptyFeed1;
    this.tvEmptyFeed2 = tvEmptyFeed2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutFeedEmptyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutFeedEmptyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can give the root matching layout params;
    // attaching happens separately below, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_feed_empty, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutFeedEmptyBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id for the error message.
    int id;
    // Lookups run in field order and stop at the first miss, so only one id is reported even if
    // several views are absent; with tvEmptyFeed1 missing, for example, id still holds
    // R.id.tvEmptyFeed1 when the block is left.
    missingId: {
      id = R.id.ivEmptyFeed;
      ImageView ivEmptyFeed = ViewBindings.findChildViewById(rootView, id);
      if (ivEmptyFeed == null) {
        break missingId;
      }

      ConstraintLayout linearLayout3 = (ConstraintLayout) rootView;

      id = R.id.tvEmptyFeed1;
      TextView tvEmptyFeed1 = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyFeed1 == null) {
        break missingId;
      }

      id = R.id.tvEmptyFeed2;
      TextView tvEmptyFeed2 = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyFeed2 == null) {
        break missingId;
      }

      return new LayoutFeedEmptyBinding((ConstraintLayout) rootView, ivEmptyFeed, linearLayout3,
          tvEmptyFeed1, tvEmptyFeed2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
