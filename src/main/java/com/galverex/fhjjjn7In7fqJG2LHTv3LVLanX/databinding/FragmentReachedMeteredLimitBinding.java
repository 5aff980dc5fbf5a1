/*
 * Binds the views of the fragment_reached_metered_limit layout to typed fields: a subscribe
 * button, three guidelines, a close icon and a top image, three text views and two background
 * views. inflate builds the view tree and passes its root to bind. bind resolves all eleven views
 * in a fixed order, then builds the instance through the private constructor. The first view it
 * cannot find stops the process with a NullPointerException naming that view's id. The resulting
 * object only holds references; listeners and text are set by its users.
 */
package com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.R;

/**
 * Every field is public, final and assigned once in the constructor, so a held instance always
 * points at the same views.
 */
public final class FragmentReachedMeteredLimitBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnSubscribe;

  /**
   * Guidelines are ConstraintLayout helper views; they are required like any other view here, so
   * removing one from the layout makes bind throw.
   */
  @NonNull
  public final Guideline guideline;

  @NonNull
  public final Guideline guidelineLeft;

  @NonNull
  public final Guideline guidelineRight;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivMeteredTopImage;

  @NonNull
  public final TextView tvBottomDescription;

  @NonNull
  public final TextView tvTopDescription;

  @NonNull
  public final TextView tvTopDescription2;

  /**
   * The two background views are typed as plain View, so only methods of View are available on
   * them without a cast.
   */
  @NonNull
  public final View vBackgroundBottom;

  @NonNull
  public final View vBackgroundTop;

  /**
   * Reached only through bind, after each lookup has returned a non-null view.
   */
  private FragmentReachedMeteredLimitBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnSubscribe, @NonNull Guideline guideline,
      @NonNull Guideline guidelineLeft, @NonNull Guideline guidelineRight,
      @NonNull ImageView ivClose, @NonNull ImageView ivMeteredTopImage,
      @NonNull TextView tvBottomDescription, @NonNull TextView tvTopDescription,
      @NonNull TextView tvTopDescription2, @NonNull View vBackgroundBottom,
      @NonNull View vBackgroundTop) {
    this.rootView = rootView;
    this.btnSubscribe = btnSubscribe;
    this.guideline = guideline;
    this.guidelineLeft = guidelineLeft;
    this.guidelineRight = guidelineRight;
    this.ivClose = ivClose;
    this.ivMeteredTopImage = ivMeteredTopImage;
    this.tvBottomDescription = tvBottomDescription;
    this.tvTopDescription = tvTopDescription;
    this.tvTopDescription2 = tvTopDescription2;
    this.vBackgroundBottom = vBackgroundBottom;
    this.vBackgroundTop = vBackgroundTop;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentReachedMeteredLimitBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is not attached and takes no layout parameters from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentReachedMeteredLimitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is passed to the inflater as false, so parent only shapes the layout
    // parameters. The root is added below only when the flag is true, which requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.fragment_reached_metered_limit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentReachedMeteredLimitBinding bind(@NonNull View rootView) {
    // On the first missing view, id holds its resource id for the error below.
    int id;
    // The break statements jump to the end of this block, so the return inside is reached only
    // when all eleven lookups succeed. Any break skips it and lands on the error code below.
    missingId: {
      id = R.id.btnSubscribe;
      Button btnSubscribe = ViewBindings.findChildViewById(rootView, id);
      if (btnSubscribe == null) {
        break missingId;
      }

      // Each step assigns id before its lookup, so after a break id names exactly the view that
      // failed. For example, a missing guidelineLeft leaves id equal to R.id.guidelineLeft.
      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.guidelineLeft;
      Guideline guidelineLeft = ViewBindings.findChildViewById(rootView, id);
      if (guidelineLeft == null) {
        break missingId;
      }

      id = R.id.guidelineRight;
      Guideline guidelineRight = ViewBindings.findChildViewById(rootView, id);
      if (guidelineRight == null) {
        break missingId;
      }

      id = R.id.ivClose;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.ivMeteredTopImage;
      ImageView ivMeteredTopImage = ViewBindings.findChildViewById(rootView, id);
      if (ivMeteredTopImage == null) {
        break missingId;
      }

      id = R.id.tvBottomDescription;
      TextView tvBottomDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvBottomDescription == null) {
        break missingId;
      }

      id = R.id.tvTopDescription;
      TextView tvTopDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvTopDescription == null) {
        break missingId;
      }

      id = R.id.tvTopDescription2;
      TextView tvTopDescription2 = ViewBindings.findChildViewById(rootView, id);
      if (tvTopDescription2 == null) {
        break missingId;
      }

      id = R.id.vBackgroundBottom;
      View vBackgroundBottom = ViewBindings.findChildViewById(rootView, id);
      if (vBackgroundBottom == null) {
        break missingId;
      }

      id = R.id.vBackgroundTop;
      View vBackgroundTop = ViewBindings.findChildViewById(rootView, id);
      if (vBackgroundTop == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout; any other root type throws
      // ClassCastException here.
      return new FragmentReachedMeteredLimitBinding((ConstraintLayout) rootView, btnSubscribe,
          guideline, guidelineLeft, guidelineRight, ivClose, ivMeteredTopImage, tvBottomDescription,
          tvTopDescription, tvTopDescription2, vBackgroundBottom, vBackgroundTop);
    }
    // Converts the failing numeric id into a resource name of the form package:id/entry for the
    // error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
