/*
 * Binds the fragment_single_article layout under a FrameLayout root: an article web view, an
 * included fetch-error layout, a registration popup, a progress bar and a blocking-spinner
 * container. inflate builds the tree and passes its root to bind. bind resolves the five views in
 * a fixed order, wraps the error include in its own binding, and builds the instance. A
 * NullPointerException naming the first missing id stops it. Callers then toggle and drive these
 * views through the public fields.
 */
package com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.R;

import ie.brisavia.webview.JSArticleWebView;
import ie.brisavia.widget.RegisterPopupView;

public final class FragmentSingleArticleBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Typed as the custom JSArticleWebView, so the lookup returns that class directly, with no cast
   * by the caller.
   */
  @NonNull
  public final JSArticleWebView jsArticleWebView;

  /**
   * Binding of an included layout; the error layout's own children are reached through this
   * object's fields.
   */
  @NonNull
  public final LayoutConfigErrorRetryBinding lFetchError;

  @NonNull
  public final RegisterPopupView layoutRegistration;

  /**
   * The layout id is pb_article and the field name is its camel-case form; the other ids here use
   * the camel-case form directly.
   */
  @NonNull
  public final ProgressBar pbArticle;

  @NonNull
  public final FrameLayout pbArticleBlockingSpinner;

  private FragmentSingleArticleBinding(@NonNull FrameLayout rootView,
      @NonNull JSArticleWebView jsArticleWebView,
      @NonNull LayoutConfigErrorRetryBinding lFetchError,
      @NonNull RegisterPopupView layoutRegistration, @NonNull ProgressBar pbArticle,
      @NonNull FrameLayout pbArticleBlockingSpinner) {
    this.rootView = rootView;
    this.jsArticleWebView = jsArticleWebView;
    this.lFetchError = lFetchError;
    this.layoutRegistration = layoutRegistration;
    this.pbArticle = pbArticle;
    this.pbArticleBlockingSpinner = pbArticleBlockingSpinner;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSingleArticleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSingleArticleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is given to the inflater as false, so parent only supplies layout parameters.
    // The root is added below only on request, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_single_article, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSingleArticleBinding bind(@NonNull View rootView) {
    // On the first missing view, id holds its resource id for the error below.
    int id;
    missingId: {
      id = R.id.jsArticleWebView;
      JSArticleWebView jsArticleWebView = ViewBindings.findChildViewById(rootView, id);
      if (jsArticleWebView == null) {
        break missingId;
      }

      id = R.id.lFetchError;
      // Looked up as a plain View because it is an include; its binding class then resolves that
      // layout's children.
      View lFetchError = ViewBindings.findChildViewById(rootView, id);
      if (lFetchError == null) {
        break missingId;
      }
      LayoutConfigErrorRetryBinding binding_lFetchError = LayoutConfigErrorRetryBinding.bind(lFetchError);

      // The layout uses layout_registration, while the field is layoutRegistration.
      id = R.id.layout_registration;
      RegisterPopupView layoutRegistration = ViewBindings.findChildViewById(rootView, id);
      if (layoutRegistration == null) {
        break missingId;
      }

      id = R.id.pb_article;
      ProgressBar pbArticle = ViewBindings.findChildViewById(rootView, id);
      if (pbArticle == null) {
        break missingId;
      }

      id = R.id.pbArticleBlockingSpinner;
      FrameLayout pbArticleBlockingSpinner = ViewBindings.findChildViewById(rootView, id);
      if (pbArticleBlockingSpinner == null) {
        break missingId;
      }

      // Requires a FrameLayout root; any other root type throws ClassCastException here.
      return new FragmentSingleArticleBinding((FrameLayout) rootView, jsArticleWebView,
          binding_lFetchError, layoutRegistration, pbArticle, pbArticleBlockingSpinner);
    }
    // id still holds the id of the failed step. A missing popup, for example, gives a name ending
    // in id/layout_registration.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
