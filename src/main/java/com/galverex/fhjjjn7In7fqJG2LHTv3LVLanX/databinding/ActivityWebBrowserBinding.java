/*
 * Gives typed access to the activity_web_browser layout: an InternalWebBrowser, a FrameLayout, a
 * ProgressBar and an included toolbar bound through ToolbarStandardBinding. The inflate overloads
 * inflate the layout and hand its root to bind. bind looks up the four children in that order,
 * wraps the toolbar view in its own binding, and throws naming the first id that has no view. The
 * holder is immutable and its root is a ConstraintLayout.
 */
package com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.R;

import ie.brisavia.webview.InternalWebBrowser;

public final class ActivityWebBrowserBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as the library's InternalWebBrowser, so the view found under internal_browser must be of
   * that class or a subclass.
   */
  @NonNull
  public final InternalWebBrowser internalBrowser;

  @NonNull
  public final FrameLayout layoutVideoContainer;

  @NonNull
  public final ProgressBar pbBrowser;

  @NonNull
  public final ToolbarStandardBinding toolbar;

  private ActivityWebBrowserBinding(@NonNull ConstraintLayout rootView,
      @NonNull InternalWebBrowser internalBrowser,
      @NonNull FrameLayout layoutVideoContainer, @NonNull ProgressBar pbBrowser,
      @NonNull ToolbarStandardBinding toolbar) {
    this.rootView = rootView;
    this.internalBrowser = internalBrowser;
    this.layoutVideoContainer = layoutVideoContainer;
    this.pbBrowser = pbBrowser;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWebBrowserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWebBrowserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching, so root is the layout's top view; attaching then
    // happens only on request, and that needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_web_browser, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWebBrowserBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.internal_browser;
      // findChildViewById is generic, so the result is cast to the declared type; a view of
      // another class under this id would fail with ClassCastException rather than with the
      // missing-view message.
      InternalWebBrowser internalBrowser = ViewBindings.findChildViewById(rootView, id);
      if (internalBrowser == null) {
        break missingId;
      }

      id = R.id.layout_videoContainer;
      FrameLayout layoutVideoContainer = ViewBindings.findChildViewById(rootView, id);
      if (layoutVideoContainer == null) {
        break missingId;
      }

      id = R.id.pb_browser;
      ProgressBar pbBrowser = ViewBindings.findChildViewById(rootView, id);
      if (pbBrowser == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // The toolbar is bound last, so if the toolbar is absent, the three views above have already
      // been found; if one of them is absent, the toolbar is never looked at.
      ToolbarStandardBinding binding_toolbar = ToolbarStandardBinding.bind(toolbar);

      return new ActivityWebBrowserBinding((ConstraintLayout) rootView, internalBrowser,
          layoutVideoContainer, pbBrowser, binding_toolbar);
    }
    // The resource name of the failed id makes the message identify the view that is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
