/*
 * Binds the layout_gallery_image layout: a RelativeLayout root holding a PhotoView and a
 * ProgressBar. inflate builds the tree and hands its root to bind. bind finds both children by id
 * and creates the binding only if both exist; otherwise it throws a NullPointerException that
 * names the missing id's resource.
 */
package com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.R;
import com.github.chrisbanes.photoview.PhotoView;

public final class LayoutGalleryImageBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final PhotoView imageViewGalleryItem;

  @NonNull
  public final ProgressBar progressGalleryImage;

  private LayoutGalleryImageBinding(@NonNull RelativeLayout rootView,
      @NonNull PhotoView imageViewGalleryItem, @NonNull ProgressBar progressGalleryImage) {
    this.rootView = rootView;
    this.imageViewGalleryItem = imageViewGalleryItem;
    this.progressGalleryImage = progressGalleryImage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutGalleryImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutGalleryImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params during inflation; attachment is done by addView
    // below, so attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.layout_gallery_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutGalleryImageBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id for the error message.
    int id;
    // The PhotoView is checked first, so if both children are missing only imageView_galleryItem
    // is named in the error.
    missingId: {
      id = R.id.imageView_galleryItem;
      PhotoView imageViewGalleryItem = ViewBindings.findChildViewById(rootView, id);
      if (imageViewGalleryItem == null) {
        break missingId;
      }

      id = R.id.progress_gallery_image;
      ProgressBar progressGalleryImage = ViewBindings.findChildViewById(rootView, id);
      if (progressGalleryImage == null) {
        break missingId;
      }

      // The root is cast only after both lookups succeed, so a missing child is reported before a
      // root of the wrong type could cause a ClassCastException.
      return new LayoutGalleryImageBinding((RelativeLayout) rootView, imageViewGalleryItem,
          progressGalleryImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
