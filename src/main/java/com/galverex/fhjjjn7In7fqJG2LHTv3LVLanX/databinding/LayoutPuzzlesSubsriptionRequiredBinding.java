/*
 * Binds the puzzles subscription-required screen, a ScrollView root holding a subscribe button, an
 * image, heading and subheading texts and a tvPuzzlesLogIn text. inflate goes through bind, which
 * checks each child id in turn and builds the holder only when every child is present. The root is
 * exposed twice, through getRoot and through fragmentSubscriptionSuccessOverlay, and both refer to
 * the same ScrollView instance.
 */
package com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.R;
import com.google.android.material.imageview.ShapeableImageView;

public final class LayoutPuzzlesSubsriptionRequiredBinding implements ViewBinding {
  /**
   * This is the same object as fragmentSubscriptionSuccessOverlay, since both are set from the one
   * rootView passed to bind.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final AppCompatButton btnSubscribe;

  @NonNull
  public final ScrollView fragmentSubscriptionSuccessOverlay;

  @NonNull
  public final ShapeableImageView imageView2;

  @NonNull
  public final TextView tvHeading;

  @NonNull
  public final TextView tvPuzzlesLogIn;

  @NonNull
  public final TextView tvSubheading;

  private LayoutPuzzlesSubsriptionRequiredBinding(@NonNull ScrollView rootView,
      @NonNull AppCompatButton btnSubscribe, @NonNull ScrollView fragmentSubscriptionSuccessOverlay,
      @NonNull ShapeableImageView imageView2, @NonNull TextView tvHeading,
      @NonNull TextView tvPuzzlesLogIn, @NonNull TextView tvSubheading) {
    this.rootView = rootView;
    this.btnSubscribe = btnSubscribe;
    this.fragmentSubscriptionSuccessOverlay = fragmentSubscriptionSuccessOverlay;
    this.imageView2 = imageView2;
    this.tvHeading = tvHeading;
    this.tvPuzzlesLogIn = tvPuzzlesLogIn;
    this.tvSubheading = tvSubheading;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPuzzlesSubsriptionRequiredBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPuzzlesSubsriptionRequiredBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When given, parent only supplies layout params. Attaching is done by addView below, which
    // needs parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_puzzles_subsription_required, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPuzzlesSubsriptionRequiredBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The button is looked up before the root is cast. A root missing btnSubscribe fails with
      // the missing-id exception, while a root that has it but is not a ScrollView fails with
      // ClassCastException at the next step.
      id = R.id.btnSubscribe;
      AppCompatButton btnSubscribe = ViewBindings.findChildViewById(rootView, id);
      if (btnSubscribe == null) {
        break missingId;
      }

      // The root view itself is the overlay container.
      ScrollView fragmentSubscriptionSuccessOverlay = (ScrollView) rootView;

      // From here on, a null lookup leaves id naming that view. For example, if imageView2 and
      // tv_heading are found but tvPuzzlesLogIn is not, the exception names R.id.tvPuzzlesLogIn.
      id = R.id.imageView2;
      ShapeableImageView imageView2 = ViewBindings.findChildViewById(rootView, id);
      if (imageView2 == null) {
        break missingId;
      }

      id = R.id.tv_heading;
      TextView tvHeading = ViewBindings.findChildViewById(rootView, id);
      if (tvHeading == null) {
        break missingId;
      }

      id = R.id.tvPuzzlesLogIn;
      TextView tvPuzzlesLogIn = ViewBindings.findChildViewById(rootView, id);
      if (tvPuzzlesLogIn == null) {
        break missingId;
      }

      id = R.id.tv_subheading;
      TextView tvSubheading = ViewBindings.findChildViewById(rootView, id);
      if (tvSubheading == null) {
        break missingId;
      }

      // rootView is cast again for the private root field; the earlier cast has already confirmed
      // it is a ScrollView.
      return new LayoutPuzzlesSubsriptionRequiredBinding((ScrollView) rootView, btnSubscribe,
          fragmentSubscriptionSuccessOverlay, imageView2, tvHeading, tvPuzzlesLogIn, tvSubheading);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
