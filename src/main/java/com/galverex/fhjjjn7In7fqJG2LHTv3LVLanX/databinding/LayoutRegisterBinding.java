/*
 * Binds the register layout, a ConstraintLayout with three buttons, an ImageView, two TextViews
 * and a plain View, and exposes each as a field. Both inflate overloads end in bind, which looks
 * up all seven children in declaration order and returns a holder only if none is missing. The
 * first absent id is named in a NullPointerException. The generic lookup casts on assignment, so
 * btnGigyaRegister needs an AppCompatButton in the layout and a view of the wrong type throws
 * ClassCastException.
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
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.R;

public final class LayoutRegisterBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnGigyaLogin;

  @NonNull
  public final AppCompatButton btnGigyaRegister;

  @NonNull
  public final Button btnGigyaSkip;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView textView;

  @NonNull
  public final TextView textView2;

  /**
   * Typed only as View, so callers get no widget-specific methods; it is still required, and bind
   * fails if R.id.view is absent.
   */
  @NonNull
  public final View view;

  private LayoutRegisterBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnGigyaLogin,
      @NonNull AppCompatButton btnGigyaRegister, @NonNull Button btnGigyaSkip,
      @NonNull ImageView imageView, @NonNull TextView textView, @NonNull TextView textView2,
      @NonNull View view) {
    this.rootView = rootView;
    this.btnGigyaLogin = btnGigyaLogin;
    this.btnGigyaRegister = btnGigyaRegister;
    this.btnGigyaSkip = btnGigyaSkip;
    this.imageView = imageView;
    this.textView = textView;
    this.textView2 = textView2;
    this.view = view;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutRegisterBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation: with no parent there are no container layout params, and the caller must
    // add getRoot itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutRegisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here; addView below attaches the view and requires a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_register, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutRegisterBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // This is the first of seven lookups, and each null breaks out with id left on that view.
      // With the three buttons and imageView found but textView missing, the message names
      // R.id.textView even if textView2 and view are also absent.
      id = R.id.btn_gigya_login;
      Button btnGigyaLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnGigyaLogin == null) {
        break missingId;
      }

      id = R.id.btn_gigya_register;
      AppCompatButton btnGigyaRegister = ViewBindings.findChildViewById(rootView, id);
      if (btnGigyaRegister == null) {
        break missingId;
      }

      id = R.id.btn_gigya_skip;
      Button btnGigyaSkip = ViewBindings.findChildViewById(rootView, id);
      if (btnGigyaSkip == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.textView2;
      TextView textView2 = ViewBindings.findChildViewById(rootView, id);
      if (textView2 == null) {
        break missingId;
      }

      // Assigned to a plain View, so only absence can stop the bind at this child, never a type
      // mismatch.
      id = R.id.view;
      View view = ViewBindings.findChildViewById(rootView, id);
      if (view == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout root; any other root type throws ClassCastException
      // here.
      return new LayoutRegisterBinding((ConstraintLayout) rootView, btnGigyaLogin, btnGigyaRegister,
          btnGigyaSkip, imageView, textView, textView2, view);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
