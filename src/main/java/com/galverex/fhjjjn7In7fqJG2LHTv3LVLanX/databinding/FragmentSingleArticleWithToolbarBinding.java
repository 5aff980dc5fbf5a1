/*
 * Binds the fragment_single_article_with_toolbar layout, whose root is a CoordinatorLayout. It
 * exposes the same five fields, with the same ids and types, as the plain single-article binding:
 * article web view, fetch-error include, registration popup, progress bar and blocking spinner.
 * inflate builds the tree and calls bind, which resolves each view in order, wraps the error
 * include, and builds the instance. If a view is missing, a NullPointerException names its id. The
 * two binding classes share no type beyond ViewBinding, so code using either must reference the
 * fields through the concrete class.
 */
package com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.R;

import ie.brisavia.webview.JSArticleWebView;
import ie.brisavia.widget.RegisterPopupView;

public final class FragmentSingleArticleWithToolbarBinding implements ViewBinding {
  /**
   * The only structural difference from the plain single-article binding is this root type, which
   * getRoot also returns.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final JSArticleWebView jsArticleWebView;

  @NonNull
  public final LayoutConfigErrorRetryBinding lFetchError;

  @NonNull
  public final RegisterPopupView layoutRegistration;

  @NonNull
  public final ProgressBar pbArticle;

  @NonNull
  public final FrameLayout pbArticleBlockingSpinner;

  /**
   * Called only by bind, once all five lookups have found their views.
   */
  private FragmentSingleArticleWithToolbarBinding(@NonNull CoordinatorLayout rootView,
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
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSingleArticleWithToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is inflated unattached and takes no layout parameters from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSingleArticleWithToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is passed as false, so parent only shapes layout parameters; addView below
    // runs only when the flag is true and then needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_single_article_with_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSingleArticleWithToolbarBinding bind(@NonNull View rootView) {
    // On the first missing view, id holds its resource id for the error below.
    int id;
    // A break from any step leaves this block and skips the return, so reaching the code after the
    // block always means some required view was missing.
    missingId: {
      id = R.id.jsArticleWebView;
      JSArticleWebView jsArticleWebView = ViewBindings.findChildViewById(rootView, id);
      if (jsArticleWebView == null) {
        break missingId;
      }

      id = R.id.lFetchError;
      // Found as a plain View because it is an include, then wrapped by its binding class on the
      // next step.
      View lFetchError = ViewBindings.findChildViewById(rootView, id);
      if (lFetchError == null) {
        break missingId;
      }
      LayoutConfigErrorRetryBinding binding_lFetchError = LayoutConfigErrorRetryBinding.bind(lFetchError);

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

      // The cast requires a CoordinatorLayout root; inflating the plain single-article layout and
      // passing its FrameLayout root here would throw ClassCastException.
      return new FragmentSingleArticleWithToolbarBinding((CoordinatorLayout) rootView,
          jsArticleWebView, binding_lFetchError, layoutRegistration, pbArticle,
          pbArticleBlockingSpinner);
    }
    // Turns the numeric id of the failed step into a readable resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
