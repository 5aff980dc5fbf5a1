/*
 * Binds the fragment_epaper_access layout to a holder with one typed field per view. Both inflate
 * overloads inflate that layout and hand its root to bind, which may also be called on a tree
 * inflated elsewhere. bind resolves thirteen ids one after another and, between the divider and
 * subscription_loading lookups, casts the root to ConstraintLayout for layoutEpaper. Only if every
 * lookup succeeds does it call the private constructor; otherwise it throws a NullPointerException
 * carrying the resource name of the first missing id. The resulting object stores references and
 * does nothing beyond getRoot.
 */
package com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.R;

public final class FragmentEpaperAccessBinding implements ViewBinding {
  /**
   * Same object as layoutEpaper; getRoot hands it out as the root of the inflated tree.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Group clgEPaperAccess;

  @NonNull
  public final Group clgLoading;

  @NonNull
  public final Group clgNoEpaperAccess;

  /**
   * Typed only as View, so bind accepts any kind of widget the layout places at this id.
   */
  @NonNull
  public final View divider;

  /**
   * Set from the root itself, not from an id lookup, so no null check guards it.
   */
  @NonNull
  public final ConstraintLayout layoutEpaper;

  @NonNull
  public final ProgressBar subscriptionLoading;

  @NonNull
  public final TextView tvEpaperAccess;

  @NonNull
  public final TextView tvEpaperHowTo;

  @NonNull
  public final TextView tvEpaperHowToTitle;

  @NonNull
  public final TextView tvNoEpaperAccess;

  @NonNull
  public final TextView tvPin;

  @NonNull
  public final TextView tvPinLabel;

  @NonNull
  public final TextView tvUsername;

  @NonNull
  public final TextView tvUsernameLabel;

  /**
   * Private, so the only way to get an instance is through bind, after all thirteen lookups have
   * passed.
   */
  private FragmentEpaperAccessBinding(@NonNull ConstraintLayout rootView,
      @NonNull Group clgEPaperAccess, @NonNull Group clgLoading, @NonNull Group clgNoEpaperAccess,
      @NonNull View divider, @NonNull ConstraintLayout layoutEpaper,
      @NonNull ProgressBar subscriptionLoading, @NonNull TextView tvEpaperAccess,
      @NonNull TextView tvEpaperHowTo, @NonNull TextView tvEpaperHowToTitle,
      @NonNull TextView tvNoEpaperAccess, @NonNull TextView tvPin, @NonNull TextView tvPinLabel,
      @NonNull TextView tvUsername, @NonNull TextView tvUsernameLabel) {
    this.rootView = rootView;
    this.clgEPaperAccess = clgEPaperAccess;
    this.clgLoading = clgLoading;
    this.clgNoEpaperAccess = clgNoEpaperAccess;
    this.divider = divider;
    this.layoutEpaper = layoutEpaper;
    this.subscriptionLoading = subscriptionLoading;
    this.tvEpaperAccess = tvEpaperAccess;
    this.tvEpaperHowTo = tvEpaperHowTo;
    this.tvEpaperHowToTitle = tvEpaperHowToTitle;
    this.tvNoEpaperAccess = tvNoEpaperAccess;
    this.tvPin = tvPin;
    this.tvPinLabel = tvPinLabel;
    this.tvUsername = tvUsername;
    this.tvUsernameLabel = tvUsernameLabel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEpaperAccessBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root is created without container layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEpaperAccessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false and attaches by hand below; the parent only supplies layout
    // params here, and asking to attach with a null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_epaper_access, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEpaperAccessBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // The order of the lookups below decides which id is reported when several are missing: with
    // both tvPin and tvUsername absent, the break at tvPin fires first and the message names
    // tvPin.
    missingId: {
      id = R.id.clgEPaperAccess;
      Group clgEPaperAccess = ViewBindings.findChildViewById(rootView, id);
      if (clgEPaperAccess == null) {
        break missingId;
      }

      id = R.id.clgLoading;
      Group clgLoading = ViewBindings.findChildViewById(rootView, id);
      if (clgLoading == null) {
        break missingId;
      }

      id = R.id.clgNoEpaperAccess;
      Group clgNoEpaperAccess = ViewBindings.findChildViewById(rootView, id);
      if (clgNoEpaperAccess == null) {
        break missingId;
      }

      id = R.id.divider;
      // findChildViewById is generic, so assigning to plain View needs no cast and cannot fail on
      // the view's class.
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      // Requires a ConstraintLayout root; another root type throws ClassCastException here, after
      // the first four lookups have already passed.
      ConstraintLayout layoutEpaper = (ConstraintLayout) rootView;

      id = R.id.subscription_loading;
      ProgressBar subscriptionLoading = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionLoading == null) {
        break missingId;
      }

      id = R.id.tvEpaperAccess;
      TextView tvEpaperAccess = ViewBindings.findChildViewById(rootView, id);
      if (tvEpaperAccess == null) {
        break missingId;
      }

      id = R.id.tvEpaperHowTo;
      TextView tvEpaperHowTo = ViewBindings.findChildViewById(rootView, id);
      if (tvEpaperHowTo == null) {
        break missingId;
      }

      id = R.id.tvEpaperHowToTitle;
      TextView tvEpaperHowToTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvEpaperHowToTitle == null) {
        break missingId;
      }

      id = R.id.tvNoEpaperAccess;
      TextView tvNoEpaperAccess = ViewBindings.findChildViewById(rootView, id);
      if (tvNoEpaperAccess == null) {
        break missingId;
      }

      id = R.id.tvPin;
      TextView tvPin = ViewBindings.findChildViewById(rootView, id);
      if (tvPin == null) {
        break missingId;
      }

      id = R.id.tvPinLabel;
      TextView tvPinLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvPinLabel == null) {
        break missingId;
      }

      id = R.id.tvUsername;
      TextView tvUsername = ViewBindings.findChildViewById(rootView, id);
      if (tvUsername == null) {
        break missingId;
      }

      id = R.id.tvUsernameLabel;
      TextView tvUsernameLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvUsernameLabel == null) {
        break missingId;
      }

      // Reached only when none of the thirteen lookups broke out, so the constructor never
      // receives a null view.
      return new FragmentEpaperAccessBinding((ConstraintLayout) rootView, clgEPaperAccess,
          clgLoading, clgNoEpaperAccess, divider, layoutEpaper, subscriptionLoading, tvEpaperAccess,
          tvEpaperHowTo, tvEpaperHowToTitle, tvNoEpaperAccess, tvPin, tvPinLabel, tvUsername,
          tvUsernameLabel);
    }
    // Resolves the id left by the failed step into its resource name, so the exception says which
    // view is missing rather than giving a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
