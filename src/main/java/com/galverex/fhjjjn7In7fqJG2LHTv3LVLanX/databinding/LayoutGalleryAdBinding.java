/*
 * Wraps the RelativeLayout root of layout_gallery_ad, which has no child views bound. inflate
 * builds the tree and bind only checks the root and casts it, so getRoot is the single way to
 * reach the views.
 */
package com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.R;

public final class LayoutGalleryAdBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  private LayoutGalleryAdBinding(@NonNull RelativeLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutGalleryAdBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutGalleryAdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_gallery_ad, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutGalleryAdBinding bind(@NonNull View rootView) {
    // No child lookups happen here, so this check is the only guard; a null root gives a
    // NullPointerException whose message is rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other view type throws ClassCastException here.
    return new LayoutGalleryAdBinding((RelativeLayout) rootView);
  }
}
