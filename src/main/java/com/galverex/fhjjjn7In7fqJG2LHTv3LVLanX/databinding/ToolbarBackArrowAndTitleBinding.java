/*
 * Binds the toolbar_back_arrow_and_title layout: a back-arrow ImageButton and a title TextView
 * inside a LinearLayout root, which is also exposed as llSingleArticleBack. Both inflate overloads
 * route through bind. bind resolves the two children in order and throws with the first missing
 * id. The fields are final and only read after construction.
 */
package com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.R;

public final class ToolbarBackArrowAndTitleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnSingleArticleBackArrow;

  /**
   * Holds the same LinearLayout as rootView, not a nested child.
   */
  @NonNull
  public final LinearLayout llSingleArticleBack;

  @NonNull
  public final TextView tvSingleArticleTitle;

  private ToolbarBackArrowAndTitleBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton btnSingleArticleBackArrow, @NonNull LinearLayout llSingleArticleBack,
      @NonNull TextView tvSingleArticleTitle) {
    this.rootView = rootView;
    this.btnSingleArticleBackArrow = btnSingleArticleBackArrow;
    this.llSingleArticleBack = llSingleArticleBack;
    this.tvSingleArticleTitle = tvSingleArticleTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolbarBackArrowAndTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToolbarBackArrowAndTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated detached, so the parent only provides layout params, and is added
    // manually if attachToParent is true. That path requires a non-null parent.
    View root = inflater.inflate(R.layout.toolbar_back_arrow_and_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolbarBackArrowAndTitleBinding bind(@NonNull View rootView) {
    // Each id is recorded before its lookup so the error names the missing view.
    int id;
    missingId: {
      // These layout ids are snake_case while the fields are camelCase; renaming an id in the
      // layout means updating the R.id reference here.
      id = R.id.btn_single_article_back_arrow;
      ImageButton btnSingleArticleBackArrow = ViewBindings.findChildViewById(rootView, id);
      if (btnSingleArticleBackArrow == null) {
        break missingId;
      }

      // The root is cast rather than searched for, since findChildViewById looks only below it. A
      // non-LinearLayout root throws ClassCastException here after the back-arrow lookup succeeds.
      LinearLayout llSingleArticleBack = (LinearLayout) rootView;

      id = R.id.tv_single_article_title;
      TextView tvSingleArticleTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSingleArticleTitle == null) {
        break missingId;
      }

      return new ToolbarBackArrowAndTitleBinding((LinearLayout) rootView, btnSingleArticleBackArrow,
          llSingleArticleBack, tvSingleArticleTitle);
    }
    // Reached only by a break; with the arrow present and the title absent, the message names
    // R.id.tv_single_article_title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
