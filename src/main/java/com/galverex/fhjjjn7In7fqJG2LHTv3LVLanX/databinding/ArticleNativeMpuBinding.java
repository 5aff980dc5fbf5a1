/*
 * Gives typed access to the article_native_mpu layout, whose RelativeLayout root holds an
 * ImageView and a FrameLayout. The inflate overloads inflate the layout and pass its root to bind.
 * bind looks up the two children by id and throws with the absent id's resource name if either is
 * missing. It also stores the root a second time as vArticleNativeMpu, so that field and getRoot
 * return the same RelativeLayout.
 */
package com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.R;

public final class ArticleNativeMpuBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivMpuPlaceholder;

  @NonNull
  public final FrameLayout mpuContainer;

  /**
   * Refers to the same object as rootView; bind fills it from the root rather than from a child
   * lookup.
   */
  @NonNull
  public final RelativeLayout vArticleNativeMpu;

  private ArticleNativeMpuBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ivMpuPlaceholder, @NonNull FrameLayout mpuContainer,
      @NonNull RelativeLayout vArticleNativeMpu) {
    this.rootView = rootView;
    this.ivMpuPlaceholder = ivMpuPlaceholder;
    this.mpuContainer = mpuContainer;
    this.vArticleNativeMpu = vArticleNativeMpu;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ArticleNativeMpuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ArticleNativeMpuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // This layout's root must be a RelativeLayout, since bind casts the inflated view to that type
    // for both rootView and vArticleNativeMpu.
    View root = inflater.inflate(R.layout.article_native_mpu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ArticleNativeMpuBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Only the two children are searched for; the root needs no lookup, so id never holds the
    // root's id.
    missingId: {
      id = R.id.ivMpuPlaceholder;
      ImageView ivMpuPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (ivMpuPlaceholder == null) {
        break missingId;
      }

      id = R.id.mpuContainer;
      FrameLayout mpuContainer = ViewBindings.findChildViewById(rootView, id);
      if (mpuContainer == null) {
        break missingId;
      }

      // Taken after both lookups, so a root of the wrong type is reached only once the children
      // have been found, and then fails with ClassCastException.
      RelativeLayout vArticleNativeMpu = (RelativeLayout) rootView;

      return new ArticleNativeMpuBinding((RelativeLayout) rootView, ivMpuPlaceholder, mpuContainer,
          vArticleNativeMpu);
    }
    // The id still holds the last lookup attempted, e.g. mpuContainer when only the FrameLayout is
    // absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
