/*
 * Wraps the toolbar_single_article layout: an AppBarLayout root, also exposed as ablSingleArticle,
 * holding a Toolbar and two ArticleImageButton views. inflate creates the view and passes it to
 * bind. bind first casts the root, then finds bookmark, share and toolbar by id in that order. A
 * missing view ends in an exception that names its id. The holder keeps the four references plus
 * the root and never reassigns them.
 */
package com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.R;
import com.google.android.material.appbar.AppBarLayout;

import ie.brisavia.view.ArticleImageButton;

public final class ToolbarSingleArticleBinding implements ViewBinding {
  @NonNull
  private final AppBarLayout rootView;

  /**
   * The same object as rootView, not a child of it.
   */
  @NonNull
  public final AppBarLayout ablSingleArticle;

  /**
   * The lookup is typed by the assignment target, so a view with this id that is not an
   * ArticleImageButton fails with ClassCastException rather than the missing-view message.
   */
  @NonNull
  public final ArticleImageButton btnSingleArticleBookmark;

  @NonNull
  public final ArticleImageButton btnSingleArticleShare;

  @NonNull
  public final Toolbar tbSingleArticle;

  private ToolbarSingleArticleBinding(@NonNull AppBarLayout rootView,
      @NonNull AppBarLayout ablSingleArticle,
      @NonNull ArticleImageButton btnSingleArticleBookmark,
      @NonNull ArticleImageButton btnSingleArticleShare, @NonNull Toolbar tbSingleArticle) {
    this.rootView = rootView;
    this.ablSingleArticle = ablSingleArticle;
    this.btnSingleArticleBookmark = btnSingleArticleBookmark;
    this.btnSingleArticleShare = btnSingleArticleShare;
    this.tbSingleArticle = tbSingleArticle;
  }

  @Override
  @NonNull
  public AppBarLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolbarSingleArticleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToolbarSingleArticleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false then calling addView keeps the parent's layout params without a double attach.
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.toolbar_single_article, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolbarSingleArticleBinding bind(@NonNull View rootView) {
    // Each id is recorded before its lookup so the error names the missing view.
    int id;
    missingId: {
      // This cast runs before any lookup, so a root that is not an AppBarLayout throws
      // ClassCastException even when the children are missing.
      AppBarLayout ablSingleArticle = (AppBarLayout) rootView;

      id = R.id.btn_single_article_bookmark;
      ArticleImageButton btnSingleArticleBookmark = ViewBindings.findChildViewById(rootView, id);
      if (btnSingleArticleBookmark == null) {
        break missingId;
      }

      id = R.id.btn_single_article_share;
      ArticleImageButton btnSingleArticleShare = ViewBindings.findChildViewById(rootView, id);
      if (btnSingleArticleShare == null) {
        break missingId;
      }

      id = R.id.tb_single_article;
      // findChildViewById finds matches at any depth below the root, so the buttons can sit inside
      // this toolbar and still resolve.
      Toolbar tbSingleArticle = ViewBindings.findChildViewById(rootView, id);
      if (tbSingleArticle == null) {
        break missingId;
      }

      return new ToolbarSingleArticleBinding((AppBarLayout) rootView, ablSingleArticle,
          btnSingleArticleBookmark, btnSingleArticleShare, tbSingleArticle);
    }
    // id holds the last lookup tried; for example, bookmark found but share missing gives the
    // resource name of R.id.btn_single_article_share.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
