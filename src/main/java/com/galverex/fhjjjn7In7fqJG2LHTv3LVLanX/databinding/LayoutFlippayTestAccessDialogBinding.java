/*
 * Gives typed access to the layout_flippay_test_access_dialog layout: a ConstraintLayout root and
 * ten child views, namely three buttons, three list views and four text views. inflate builds the
 * tree from that layout and passes its root to bind. bind resolves the ten children by id in field
 * order and only then calls the private constructor, so a binding never holds a null view. Code
 * that already has the inflated tree can call bind on it directly, and getRoot returns the same
 * root that was bound.
 */
package com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.R;

public final class LayoutFlippayTestAccessDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnGoBack;

  @NonNull
  public final Button btnSendMismatch;

  @NonNull
  public final Button btnVerify;

  /**
   * bind sets this to the root view itself rather than looking it up as a child, so it is the same
   * ConstraintLayout that getRoot returns.
   */
  @NonNull
  public final ConstraintLayout linearLayout2;

  @NonNull
  public final ListView lvPurchases;

  @NonNull
  public final ListView lvUnverifiedIAPs;

  @NonNull
  public final ListView lvVerifiedIAPs;

  @NonNull
  public final TextView tvAccessResult;

  @NonNull
  public final TextView tvPurchaseResult;

  @NonNull
  public final TextView tvUnverifiedListTitle;

  @NonNull
  public final TextView tvVerifiedListTitle;

  private LayoutFlippayTestAccessDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnGoBack, @NonNull Button btnSendMismatch, @NonNull Button btnVerify,
      @NonNull ConstraintLayout linearLayout2, @NonNull ListView lvPurchases,
      @NonNull ListView lvUnverifiedIAPs, @NonNull ListView lvVerifiedIAPs,
      @NonNull TextView tvAccessResult, @NonNull TextView tvPurchaseResult,
      @NonNull TextView tvUnverifiedListTitle, @NonNull TextView tvVerifiedListTitle) {
    this.rootView = rootView;
    this.btnGoBack = btnGoBack;
    this.btnSendMismatch = btnSendMismatch;
    this.btnVerify = btnVerify;
    this.linearLayout2 = linearLayout2;
    this.lvPurchases = lvPurchases;
    this.lvUnverifiedIAPs = lvUnverifiedIAPs;
    this.lvVerifiedIAPs = lvVerifiedIAPs;
    this.tvAccessResult = tvAccessResult;
    this.tvPurchaseResult = tvPurchaseResult;
    this.tvUnverifiedListTitle = tvUnverifiedListTitle;
    this.tvVerifiedListTitle = tvVerifiedListTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutFlippayTestAccessDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root gets no container-derived layout params and stays unattached
    // until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutFlippayTestAccessDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build matching layout params; attaching
    // happens below, which means attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.layout_flippay_test_access_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutFlippayTestAccessDialogBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id for the error message.
    int id;
    // Each step overwrites id before searching, so when a check breaks out, id names exactly the
    // view that failed and no later view is searched.
    missingId: {
      id = R.id.btnGoBack;
      Button btnGoBack = ViewBindings.findChildViewById(rootView, id);
      if (btnGoBack == null) {
        break missingId;
      }

      id = R.id.btnSendMismatch;
      Button btnSendMismatch = ViewBindings.findChildViewById(rootView, id);
      if (btnSendMismatch == null) {
        break missingId;
      }

      id = R.id.btnVerify;
      Button btnVerify = ViewBindings.findChildViewById(rootView, id);
      if (btnVerify == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException before any
      // list view is looked up.
      ConstraintLayout linearLayout2 = (ConstraintLayout) rootView;

      id = R.id.lvPurchases;
      ListView lvPurchases = ViewBindings.findChildViewById(rootView, id);
      if (lvPurchases == null) {
        break missingId;
      }

      id = R.id.lvUnverifiedIAPs;
      ListView lvUnverifiedIAPs = ViewBindings.findChildViewById(rootView, id);
      if (lvUnverifiedIAPs == null) {
        break missingId;
      }

      id = R.id.lvVerifiedIAPs;
      ListView lvVerifiedIAPs = ViewBindings.findChildViewById(rootView, id);
      if (lvVerifiedIAPs == null) {
        break missingId;
      }

      id = R.id.tvAccessResult;
      TextView tvAccessResult = ViewBindings.findChildViewById(rootView, id);
      if (tvAccessResult == null) {
        break missingId;
      }

      id = R.id.tvPurchaseResult;
      TextView tvPurchaseResult = ViewBindings.findChildViewById(rootView, id);
      if (tvPurchaseResult == null) {
        break missingId;
      }

      id = R.id.tvUnverifiedListTitle;
      TextView tvUnverifiedListTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvUnverifiedListTitle == null) {
        break missingId;
      }

      id = R.id.tvVerifiedListTitle;
      TextView tvVerifiedListTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvVerifiedListTitle == null) {
        break missingId;
      }

      return new LayoutFlippayTestAccessDialogBinding((ConstraintLayout) rootView, btnGoBack,
          btnSendMismatch, btnVerify, linearLayout2, lvPurchases, lvUnverifiedIAPs, lvVerifiedIAPs,
          tvAccessResult, tvPurchaseResult, tvUnverifiedListTitle, tvVerifiedListTitle);
    }
    // getResourceName returns the full package:type/entry form, so a missing btnVerify gives a
    // message that ends in :id/btnVerify.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
