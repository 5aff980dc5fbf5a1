/*
 * Gives typed access to the views of the news_widget_list_item layout: a thumbnail image, a title
 * text and the LinearLayout root, which is also exposed a second time as llNewsWidgetItemParent.
 * Both inflate overloads end in bind. bind looks up each child by id, then either builds the
 * holder or throws an exception that names the first id it could not find. The fields are final
 * and set once in the private constructor, so callers only read them after bind returns.
 */
package com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.R;

public final class NewsWidgetListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivNewsWidgetItemThumbnail;

  @NonNull
  public final LinearLayout llNewsWidgetItemParent;

  @NonNull
  public final TextView tvNewsWidgetItemTitle;

  private NewsWidgetListItemBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivNewsWidgetItemThumbnail, @NonNull LinearLayout llNewsWidgetItemParent,
      @NonNull TextView tvNewsWidgetItemTitle) {
    this.rootView = rootView;
    this.ivNewsWidgetItemThumbnail = ivNewsWidgetItemThumbnail;
    this.llNewsWidgetItemParent = llNewsWidgetItemParent;
    this.tvNewsWidgetItemTitle = tvNewsWidgetItemTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NewsWidgetListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NewsWidgetListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false lets the parent supply layout params without adding the
    // view; the view is added by hand below only when asked. Passing attachToParent true with a
    // null parent throws at addView.
    View root = inflater.inflate(R.layout.news_widget_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NewsWidgetListItemBinding bind(@NonNull View rootView) {
    // Each id is recorded before its lookup so the error names the missing view.
    int id;
    missingId: {
      id = R.id.ivNewsWidgetItemThumbnail;
      // findChildViewById looks only below the root, which is why the root's own entry is taken by
      // a cast further down rather than by a lookup.
      ImageView ivNewsWidgetItemThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (ivNewsWidgetItemThumbnail == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here, but only after the
      // thumbnail lookup has succeeded.
      LinearLayout llNewsWidgetItemParent = (LinearLayout) rootView;

      id = R.id.tvNewsWidgetItemTitle;
      TextView tvNewsWidgetItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvNewsWidgetItemTitle == null) {
        break missingId;
      }

      return new NewsWidgetListItemBinding((LinearLayout) rootView, ivNewsWidgetItemThumbnail,
          llNewsWidgetItemParent, tvNewsWidgetItemTitle);
    }
    // Reached only through a break, with id still holding the lookup that failed; for example, a
    // missing title yields the resource name of R.id.tvNewsWidgetItemTitle in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
