/*
 * Binds the fragment_favourites_bar layout, whose root must be a ConstraintLayout holding a
 * RecyclerView and a rule view. The inflate overloads inflate the layout and delegate to bind.
 * bind takes the root itself as linearLayout, looks up the two children by id, and returns the
 * holder, or throws a NullPointerException naming the first missing id.
 */
package com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.R;

public final class FragmentFavouritesBarBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Despite its name, holds the root ConstraintLayout itself, the same reference getRoot returns.
   */
  @NonNull
  public final ConstraintLayout linearLayout;

  @NonNull
  public final RecyclerView recyclerViewFavourites;

  @NonNull
  public final View viewFavouritesBarRule;

  private FragmentFavouritesBarBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout linearLayout,
      @NonNull RecyclerView recyclerViewFavourites, @NonNull View viewFavouritesBarRule) {
    this.rootView = rootView;
    this.linearLayout = linearLayout;
    this.recyclerViewFavourites = recyclerViewFavourites;
    this.viewFavouritesBarRule = viewFavouritesBarRule;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFavouritesBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFavouritesBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only lends layout params during inflation; attaching happens through addView, so
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_favourites_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFavouritesBarBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // The cast needs no id and no null check, so it comes before any break; a root that isn't a
      // ConstraintLayout throws ClassCastException here before either child is looked up.
      ConstraintLayout linearLayout = (ConstraintLayout) rootView;

      id = R.id.recyclerView_favourites;
      RecyclerView recyclerViewFavourites = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewFavourites == null) {
        break missingId;
      }

      id = R.id.view_favouritesBarRule;
      View viewFavouritesBarRule = ViewBindings.findChildViewById(rootView, id);
      if (viewFavouritesBarRule == null) {
        break missingId;
      }

      return new FragmentFavouritesBarBinding((ConstraintLayout) rootView, linearLayout,
          recyclerViewFavourites, viewFavouritesBarRule);
    }
    // Only reached by a break, with id still set to the child that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
