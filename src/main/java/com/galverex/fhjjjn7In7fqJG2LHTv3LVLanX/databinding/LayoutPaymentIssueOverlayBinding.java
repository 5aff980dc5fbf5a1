/*
 * Inflates or wraps the payment-issue overlay layout and exposes its update button, guideline,
 * close button and description text as typed fields. Both inflate overloads lead to bind. bind
 * looks up each child by id and builds the holder only when all four are found; otherwise it
 * throws an exception that names the first missing id. The holder keeps the ConstraintLayout root
 * and returns it from getRoot.
 */
package com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.R;

public final class LayoutPaymentIssueOverlayBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnPaymentIssueUpdateDetails;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final ImageButton ibPaymentIssueClose;

  @NonNull
  public final TextView tvPaymentIssueDescription;

  private LayoutPaymentIssueOverlayBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnPaymentIssueUpdateDetails, @NonNull Guideline guideline,
      @NonNull ImageButton ibPaymentIssueClose, @NonNull TextView tvPaymentIssueDescription) {
    this.rootView = rootView;
    this.btnPaymentIssueUpdateDetails = btnPaymentIssueUpdateDetails;
    this.guideline = guideline;
    this.ibPaymentIssueClose = ibPaymentIssueClose;
    this.tvPaymentIssueDescription = tvPaymentIssueDescription;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPaymentIssueOverlayBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so the inflater has no container to build layout
    // params from and the caller must add the returned root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPaymentIssueOverlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false even when attaching is requested, so parent only supplies
    // layout params here and the view is added next. When attachToParent is true, parent must not
    // be null, since addView is called on it.
    View root = inflater.inflate(R.layout.layout_payment_issue_overlay, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPaymentIssueOverlayBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labelled block with id still set to the view being
    // sought, so the error below reports the first missing child in lookup order. For example, if
    // the button and guideline are found but the close button is not, the message names
    // R.id.ibPaymentIssueClose.
    missingId: {
      id = R.id.btnPaymentIssueUpdateDetails;
      Button btnPaymentIssueUpdateDetails = ViewBindings.findChildViewById(rootView, id);
      if (btnPaymentIssueUpdateDetails == null) {
        break missingId;
      }

      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.ibPaymentIssueClose;
      ImageButton ibPaymentIssueClose = ViewBindings.findChildViewById(rootView, id);
      if (ibPaymentIssueClose == null) {
        break missingId;
      }

      id = R.id.tvPaymentIssueDescription;
      TextView tvPaymentIssueDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvPaymentIssueDescription == null) {
        break missingId;
      }

      // The cast throws ClassCastException if bind is given a root that is not a ConstraintLayout.
      return new LayoutPaymentIssueOverlayBinding((ConstraintLayout) rootView,
          btnPaymentIssueUpdateDetails, guideline, ibPaymentIssueClose, tvPaymentIssueDescription);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
