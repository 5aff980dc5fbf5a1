/*
 * Binds a merge layout that places a banner ImageView into a caller-supplied parent and keeps that
 * parent as the root. There is no detached inflate: the parent is required and becomes the root
 * passed to bind. bind fails if imageView_sectionBanner is not under it.
 */
package com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.R;

public final class LayoutSectionBannerBinding implements ViewBinding {
  /**
   * Typed as View rather than a layout class because the root is whatever parent the layout was
   * merged into.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView imageViewSectionBanner;

  private LayoutSectionBannerBinding(@NonNull View rootView,
      @NonNull ImageView imageViewSectionBanner) {
    this.rootView = rootView;
    this.imageViewSectionBanner = imageViewSectionBanner;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSectionBannerBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Checked explicitly because @NonNull is only an annotation; a null parent fails here with the
    // message "parent" before any inflation.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Merge layout: inflated directly into the parent, which becomes the root.
    inflater.inflate(R.layout.layout_section_banner, parent);
    return bind(parent);
  }

  @NonNull
  public static LayoutSectionBannerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.imageView_sectionBanner;
      // This is the single required child. If bind is called on a view without it, id still names
      // imageView_sectionBanner and the exception reports that name.
      ImageView imageViewSectionBanner = ViewBindings.findChildViewById(rootView, id);
      if (imageViewSectionBanner == null) {
        break missingId;
      }

      // No cast is done, so any View is accepted as root, including the parent from inflate.
      return new LayoutSectionBannerBinding(rootView, imageViewSectionBanner);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
