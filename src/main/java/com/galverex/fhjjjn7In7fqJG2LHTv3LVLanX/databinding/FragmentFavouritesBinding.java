/*
 * Binds the fragment_favourites layout, including a nested binding for its toolbar. bind looks up
 * the FavouritesListView, then the toolbar view, which it passes to ToolbarStandardBinding.bind so
 * the toolbar field holds that binding instead of a raw View, and then the tvTapHold text view.
 * Any missing id ends binding with a NullPointerException that names it. The inflate overloads
 * inflate the layout and call bind.
 */
package com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.R;

import ie.brisavia.widget.sortablelistview.FavouritesListView;

public final class FragmentFavouritesBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FavouritesListView listViewFavourites;

  /**
   * Holds the nested binding produced from the toolbar view, not the toolbar view itself.
   */
  @NonNull
  public final ToolbarStandardBinding toolbar;

  @NonNull
  public final TextView tvTapHold;

  private FragmentFavouritesBinding(@NonNull ConstraintLayout rootView,
      @NonNull FavouritesListView listViewFavourites, @NonNull ToolbarStandardBinding toolbar,
      @NonNull TextView tvTapHold) {
    this.rootView = rootView;
    this.listViewFavourites = listViewFavourites;
    this.toolbar = toolbar;
    this.tvTapHold = tvTapHold;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFavouritesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFavouritesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for the root's layout params; attaching is done by addView
    // afterwards, which requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_favourites, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFavouritesBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.listView_favourites;
      FavouritesListView listViewFavourites = ViewBindings.findChildViewById(rootView, id);
      if (listViewFavourites == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // Runs right after the toolbar's null check and before tvTapHold is looked up, so a failure
      // inside this nested bind surfaces ahead of a missing tvTapHold.
      ToolbarStandardBinding binding_toolbar = ToolbarStandardBinding.bind(toolbar);

      id = R.id.tvTapHold;
      TextView tvTapHold = ViewBindings.findChildViewById(rootView, id);
      if (tvTapHold == null) {
        break missingId;
      }

      // The root is cast only here, so a root that isn't a ConstraintLayout is noticed only after
      // every lookup has succeeded.
      return new FragmentFavouritesBinding((ConstraintLayout) rootView, listViewFavourites,
          binding_toolbar, tvTapHold);
    }
    // Turns the id of the view that broke out into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
