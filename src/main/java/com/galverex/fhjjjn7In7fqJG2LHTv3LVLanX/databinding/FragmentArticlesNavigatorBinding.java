/*
 * Gives typed access to the fragment_articles_navigator layout: a CoordinatorLayout root holding
 * one CustomViewPager. The inflate overloads inflate the layout and pass its root to bind. bind
 * finds the pager by its viewPager_articles id and stores it with the root in an immutable holder;
 * if the pager is absent, bind throws with that id's resource name.
 */
package com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.R;

import ie.brisavia.widget.CustomViewPager;

public final class FragmentArticlesNavigatorBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Declared as the library's CustomViewPager, so the view under viewPager_articles must be that
   * class or a subclass for the lookup's cast to succeed.
   */
  @NonNull
  public final CustomViewPager viewPagerArticles;

  private FragmentArticlesNavigatorBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CustomViewPager viewPagerArticles) {
    this.rootView = rootView;
    this.viewPagerArticles = viewPagerArticles;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentArticlesNavigatorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentArticlesNavigatorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach the root, so bind receives the CoordinatorLayout itself.
    // Attaching needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_articles_navigator, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentArticlesNavigatorBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // With a single lookup, id can only be viewPager_articles when the block is left early.
    missingId: {
      id = R.id.viewPager_articles;
      CustomViewPager viewPagerArticles = ViewBindings.findChildViewById(rootView, id);
      if (viewPagerArticles == null) {
        break missingId;
      }

      // The root is cast to CoordinatorLayout here, after the pager is found, so a wrong root type
      // fails with ClassCastException rather than the missing-view message.
      return new FragmentArticlesNavigatorBinding((CoordinatorLayout) rootView, viewPagerArticles);
    }
    // The message carries the resource name of the pager's id, the only view this bind looks for.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
