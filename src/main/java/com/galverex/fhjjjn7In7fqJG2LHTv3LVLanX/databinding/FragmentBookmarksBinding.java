/*
 * Gives typed, non-null access to the views of the fragment_bookmarks layout. Both inflate
 * overloads inflate that layout and end in bind, and bind can also be called on a root that was
 * inflated elsewhere. bind looks up eight child views by id in a fixed order and casts the root
 * itself to serve as layoutRoot. If every view is found, it builds a holder whose public final
 * fields point at them; the first id that is not found stops binding with a NullPointerException
 * naming that id. The holder keeps no other state, so one instance belongs to one inflated view
 * tree.
 */
package com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.R;

public final class FragmentBookmarksBinding implements ViewBinding {
  /**
   * Root of the bound tree, returned by getRoot; it is the same object as layoutRoot, because bind
   * casts the root rather than looking it up.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Group clgBookmarksAvailable;

  @NonNull
  public final Group clgBookmarksUnavailable;

  @NonNull
  public final ImageView ivBookmark;

  /**
   * Not found by id: bind fills it by casting the root, so it always equals the value getRoot
   * returns.
   */
  @NonNull
  public final ConstraintLayout layoutRoot;

  @NonNull
  public final RecyclerView recyclerViewArticles;

  @NonNull
  public final Button showMeButton;

  @NonNull
  public final Spinner spinnerFilterBy;

  @NonNull
  public final TextView textviewNoBookmarks;

  @NonNull
  public final TextView tvToAddBookmarks;

  /**
   * Private, so instances only come from bind, which has already checked every view argument for
   * null.
   */
  private FragmentBookmarksBinding(@NonNull ConstraintLayout rootView,
      @NonNull Group clgBookmarksAvailable, @NonNull Group clgBookmarksUnavailable,
      @NonNull ImageView ivBookmark, @NonNull ConstraintLayout layoutRoot,
      @NonNull RecyclerView recyclerViewArticles, @NonNull Button showMeButton,
      @NonNull Spinner spinnerFilterBy, @NonNull TextView textviewNoBookmarks,
      @NonNull TextView tvToAddBookmarks) {
    this.rootView = rootView;
    this.clgBookmarksAvailable = clgBookmarksAvailable;
    this.clgBookmarksUnavailable = clgBookmarksUnavailable;
    this.ivBookmark = ivBookmark;
    this.layoutRoot = layoutRoot;
    this.recyclerViewArticles = recyclerViewArticles;
    this.showMeButton = showMeButton;
    this.spinnerFilterBy = spinnerFilterBy;
    this.textviewNoBookmarks = textviewNoBookmarks;
    this.tvToAddBookmarks = tvToAddBookmarks;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBookmarksBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBookmarksBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root, while
    // attaching is left to the explicit addView below; attachToParent true with a null parent
    // therefore throws a NullPointerException there.
    View root = inflater.inflate(R.layout.fragment_bookmarks, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBookmarksBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Each lookup first stores its id in id, so a failed check that breaks out of this block
    // leaves id naming exactly the missing view; if the spinner is absent, id holds
    // R.id.spinner_filterBy when control reaches the throw.
    missingId: {
      id = R.id.clgBookmarksAvailable;
      Group clgBookmarksAvailable = ViewBindings.findChildViewById(rootView, id);
      if (clgBookmarksAvailable == null) {
        break missingId;
      }

      id = R.id.clgBookmarksUnavailable;
      Group clgBookmarksUnavailable = ViewBindings.findChildViewById(rootView, id);
      if (clgBookmarksUnavailable == null) {
        break missingId;
      }

      id = R.id.ivBookmark;
      ImageView ivBookmark = ViewBindings.findChildViewById(rootView, id);
      if (ivBookmark == null) {
        break missingId;
      }

      // The root itself must be a ConstraintLayout; any other root type fails here with a
      // ClassCastException instead of the missing-view error.
      ConstraintLayout layoutRoot = (ConstraintLayout) rootView;

      id = R.id.recyclerView_articles;
      RecyclerView recyclerViewArticles = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewArticles == null) {
        break missingId;
      }

      id = R.id.show_me_button;
      Button showMeButton = ViewBindings.findChildViewById(rootView, id);
      if (showMeButton == null) {
        break missingId;
      }

      id = R.id.spinner_filterBy;
      Spinner spinnerFilterBy = ViewBindings.findChildViewById(rootView, id);
      if (spinnerFilterBy == null) {
        break missingId;
      }

      id = R.id.textview_no_bookmarks;
      TextView textviewNoBookmarks = ViewBindings.findChildViewById(rootView, id);
      if (textviewNoBookmarks == null) {
        break missingId;
      }

      id = R.id.tvToAddBookmarks;
      TextView tvToAddBookmarks = ViewBindings.findChildViewById(rootView, id);
      if (tvToAddBookmarks == null) {
        break missingId;
      }

      // Reached only when all eight lookups succeeded, so every field of the new binding is
      // non-null.
      return new FragmentBookmarksBinding((ConstraintLayout) rootView, clgBookmarksAvailable,
          clgBookmarksUnavailable, ivBookmark, layoutRoot, recyclerViewArticles, showMeButton,
          spinnerFilterBy, textviewNoBookmarks, tvToAddBookmarks);
    }
    // Runs only after a break; getResourceName turns the numeric id into its package:id/name form,
    // so the message shows which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
