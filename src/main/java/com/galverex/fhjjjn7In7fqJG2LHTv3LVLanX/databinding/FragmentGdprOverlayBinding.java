/*
 * Binds the fragment_gdpr_overlay layout into a holder of six typed views: two images, an
 * InternalWebBrowser, two buttons and a title text view. The inflate overloads inflate that layout
 * and pass the root to bind. bind finds each view by id in the order close, icon, main text block,
 * OK button, settings button, title, and returns the holder only when all six exist. Otherwise it
 * reports the first missing one in a NullPointerException; the holder keeps no state besides these
 * references.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.R;

import ie.brisavia.webview.InternalWebBrowser;

public final class FragmentGdprOverlayBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView gdprClose;

  @NonNull
  public final ImageView gdprIcon;

  /**
   * Typed as InternalWebBrowser, so the generic lookup result is cast to that class on assignment;
   * a different view class at this id fails with ClassCastException rather than the missing-view
   * error.
   */
  @NonNull
  public final InternalWebBrowser gdprMainTextBlock;

  @NonNull
  public final Button gdprOkButton;

  @NonNull
  public final Button gdprSettingsButton;

  @NonNull
  public final TextView gdprTitle;

  /**
   * Private, so instances come only from bind, with every view already checked for null.
   */
  private FragmentGdprOverlayBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView gdprClose, @NonNull ImageView gdprIcon,
      @NonNull InternalWebBrowser gdprMainTextBlock, @NonNull Button gdprOkButton,
      @NonNull Button gdprSettingsButton, @NonNull TextView gdprTitle) {
    this.rootView = rootView;
    this.gdprClose = gdprClose;
    this.gdprIcon = gdprIcon;
    this.gdprMainTextBlock = gdprMainTextBlock;
    this.gdprOkButton = gdprOkButton;
    this.gdprSettingsButton = gdprSettingsButton;
    this.gdprTitle = gdprTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGdprOverlayBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the root gets no container layout params and is returned unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGdprOverlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, using the parent only for layout params; the addView below
    // attaches it, and it needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_gdpr_overlay, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGdprOverlayBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Checking stops at the first failure: with gdpr_icon and gdpr_title both absent, id still
    // holds R.id.gdpr_icon when the block is left, so only the icon is named.
    missingId: {
      id = R.id.gdpr_close;
      ImageView gdprClose = ViewBindings.findChildViewById(rootView, id);
      if (gdprClose == null) {
        break missingId;
      }

      id = R.id.gdpr_icon;
      ImageView gdprIcon = ViewBindings.findChildViewById(rootView, id);
      if (gdprIcon == null) {
        break missingId;
      }

      id = R.id.gdpr_main_text_block;
      InternalWebBrowser gdprMainTextBlock = ViewBindings.findChildViewById(rootView, id);
      if (gdprMainTextBlock == null) {
        break missingId;
      }

      id = R.id.gdpr_ok_button;
      Button gdprOkButton = ViewBindings.findChildViewById(rootView, id);
      if (gdprOkButton == null) {
        break missingId;
      }

      id = R.id.gdpr_settings_button;
      Button gdprSettingsButton = ViewBindings.findChildViewById(rootView, id);
      if (gdprSettingsButton == null) {
        break missingId;
      }

      id = R.id.gdpr_title;
      TextView gdprTitle = ViewBindings.findChildViewById(rootView, id);
      if (gdprTitle == null) {
        break missingId;
      }

      // The cast to ConstraintLayout happens only here, after all six lookups, so a wrong root
      // type shows up only when every child was found.
      return new FragmentGdprOverlayBinding((ConstraintLayout) rootView, gdprClose, gdprIcon,
          gdprMainTextBlock, gdprOkButton, gdprSettingsButton, gdprTitle);
    }
    // Converts the leftover id into its resource name so the exception states which overlay view
    // is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
