/*
 * Wraps one inflated overlay layout whose root is a ScrollView, and exposes its two buttons, its
 * image and its three text views as typed, non-null fields. Callers either inflate the layout
 * through one of the inflate overloads or pass an already inflated root to bind. Both routes end
 * in bind, which looks up every child by id and only then calls the private constructor. A failed
 * lookup stops the search and throws, so a returned instance always holds every view.
 */
package com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.R;

public final class FragmentSubscriptionSuccessOverlayBinding implements ViewBinding {
  /**
   * Same object as fragmentSubscriptionSuccessOverlay; getRoot hands it out as the view to place
   * on screen.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final AppCompatButton btnGigyaLogin;

  @NonNull
  public final AppCompatButton btnGigyaRegister;

  /**
   * Not found by id: bind assigns the root itself here, so this view can never be reported
   * missing.
   */
  @NonNull
  public final ScrollView fragmentSubscriptionSuccessOverlay;

  @NonNull
  public final ImageView imageView2;

  @NonNull
  public final TextView tvHeading;

  @NonNull
  public final TextView tvMaybeLater;

  @NonNull
  public final TextView tvSubheading;

  private FragmentSubscriptionSuccessOverlayBinding(@NonNull ScrollView rootView,
      @NonNull AppCompatButton btnGigyaLogin, @NonNull AppCompatButton btnGigyaRegister,
      @NonNull ScrollView fragmentSubscriptionSuccessOverlay, @NonNull ImageView imageView2,
      @NonNull TextView tvHeading, @NonNull TextView tvMaybeLater, @NonNull TextView tvSubheading) {
    this.rootView = rootView;
    this.btnGigyaLogin = btnGigyaLogin;
    this.btnGigyaRegister = btnGigyaRegister;
    this.fragmentSubscriptionSuccessOverlay = fragmentSubscriptionSuccessOverlay;
    this.imageView2 = imageView2;
    this.tvHeading = tvHeading;
    this.tvMaybeLater = tvMaybeLater;
    this.tvSubheading = tvSubheading;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSubscriptionSuccessOverlayBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so the root gets no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSubscriptionSuccessOverlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed even when attaching, because LayoutInflater returns the parent rather than
    // the inflated view when it attaches. Adding the view by hand keeps root as the layout's own
    // root, while parent still supplies layout params. With attachToParent true, parent must be
    // non-null for the addView call.
    View root = inflater.inflate(R.layout.fragment_subscription_success_overlay, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSubscriptionSuccessOverlayBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Each lookup writes id before searching, so a break leaves id naming the first view that was
    // not found. For example, if btn_gigya_register is absent, id is R.id.btn_gigya_register and
    // the login button found just before is discarded.
    missingId: {
      id = R.id.btn_gigya_login;
      AppCompatButton btnGigyaLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnGigyaLogin == null) {
        break missingId;
      }

      id = R.id.btn_gigya_register;
      AppCompatButton btnGigyaRegister = ViewBindings.findChildViewById(rootView, id);
      if (btnGigyaRegister == null) {
        break missingId;
      }

      // The cast throws ClassCastException when the root is not a ScrollView, before any later
      // child is checked.
      ScrollView fragmentSubscriptionSuccessOverlay = (ScrollView) rootView;

      id = R.id.imageView2;
      ImageView imageView2 = ViewBindings.findChildViewById(rootView, id);
      if (imageView2 == null) {
        break missingId;
      }

      id = R.id.tv_heading;
      TextView tvHeading = ViewBindings.findChildViewById(rootView, id);
      if (tvHeading == null) {
        break missingId;
      }

      id = R.id.tv_maybe_later;
      TextView tvMaybeLater = ViewBindings.findChildViewById(rootView, id);
      if (tvMaybeLater == null) {
        break missingId;
      }

      id = R.id.tv_subheading;
      TextView tvSubheading = ViewBindings.findChildViewById(rootView, id);
      if (tvSubheading == null) {
        break missingId;
      }

      return new FragmentSubscriptionSuccessOverlayBinding((ScrollView) rootView, btnGigyaLogin,
          btnGigyaRegister, fragmentSubscriptionSuccessOverlay, imageView2, tvHeading,
          tvMaybeLater, tvSubheading);
    }
    // Reached only through a break; getResourceName turns the int left in id into its full
    // resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
