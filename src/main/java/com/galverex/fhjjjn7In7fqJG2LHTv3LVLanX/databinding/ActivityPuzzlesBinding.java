/*
 * Gives typed access to the views of the activity_puzzles layout. The inflate overloads inflate
 * that layout and pass its root to bind. bind reuses the root itself as mainContainer, then looks
 * up the nav_host_fragment container and the overlayContainer frame. If either lookup finds
 * nothing, bind throws an exception naming that id's resource. The resulting object is immutable,
 * and getRoot and mainContainer return the same ConstraintLayout instance.
 */
package com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.R;

public final class ActivityPuzzlesBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The same object as rootView, because bind assigns the cast root here instead of searching for
   * a child.
   */
  @NonNull
  public final ConstraintLayout mainContainer;

  @NonNull
  public final FragmentContainerView navHostFragment;

  @NonNull
  public final FrameLayout overlayContainer;

  private ActivityPuzzlesBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout mainContainer, @NonNull FragmentContainerView navHostFragment,
      @NonNull FrameLayout overlayContainer) {
    this.rootView = rootView;
    this.mainContainer = mainContainer;
    this.navHostFragment = navHostFragment;
    this.overlayContainer = overlayContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPuzzlesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPuzzlesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is not asked to attach, so it returns the layout root that bind casts;
    // attachToParent true with a null parent cannot be honoured below.
    View root = inflater.inflate(R.layout.activity_puzzles, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPuzzlesBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      // Taking the root needs no lookup or null check, so id is first set by the next step. A root
      // that is not a ConstraintLayout fails here with ClassCastException, not with the
      // missing-view message.
      ConstraintLayout mainContainer = (ConstraintLayout) rootView;

      // The lookups run in this order, so if both children are absent, the message names
      // nav_host_fragment.
      id = R.id.nav_host_fragment;
      FragmentContainerView navHostFragment = ViewBindings.findChildViewById(rootView, id);
      if (navHostFragment == null) {
        break missingId;
      }

      id = R.id.overlayContainer;
      FrameLayout overlayContainer = ViewBindings.findChildViewById(rootView, id);
      if (overlayContainer == null) {
        break missingId;
      }

      return new ActivityPuzzlesBinding((ConstraintLayout) rootView, mainContainer, navHostFragment,
          overlayContainer);
    }
    // The id here is whichever lookup failed last before the break, for example overlayContainer
    // when only that child is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
