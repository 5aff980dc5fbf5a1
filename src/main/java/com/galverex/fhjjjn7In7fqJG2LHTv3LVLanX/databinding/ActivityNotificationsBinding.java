package com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.R;

/**
 * Binds the notifications layout: a switch, an included toolbar, three TextViews and a divider,
 * all required.
 */
public final class ActivityNotificationsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;
  @NonNull
  public final SwitchCompat notificationsSwitch;
  @NonNull
  public final ToolbarStandardBinding toolbar;
  @NonNull
  public final TextView tvConsentError;
  @NonNull
  public final TextView tvNotifDescription;
  @NonNull
  public final TextView tvReceiveNotification;
  /**
   * Typed as View, so any view class in the layout with id vDivider is accepted.
   */
  @NonNull
  public final View vDivider;
  private ActivityNotificationsBinding(@NonNull ConstraintLayout rootView,
      @NonNull SwitchCompat notificationsSwitch, @NonNull ToolbarStandardBinding toolbar,
      @NonNull TextView tvConsentError, @NonNull TextView tvNotifDescription,
      @NonNull TextView tvReceiveNotification, @NonNull View vDivider) {
    this.rootView = rootView;
    this.notificationsSwitch = notificationsSwitch;
    this.toolbar = toolbar;
    this.tvConsentError = tvConsentError;
    this.tvNotifDescription = tvNotifDescription;
    this.tvReceiveNotification = tvReceiveNotification;
    this.vDivider = vDivider;
  }
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
  @NonNull
  public static ActivityNotificationsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNotificationsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_notifications, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
  @NonNull
  public static ActivityNotificationsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing required view.
    int id;
    missingId: {
      // The order fixes which id the exception names. With the switch and the toolbar both absent,
      // only notificationsSwitch is reported.
      id = R.id.notificationsSwitch;
      SwitchCompat notificationsSwitch = ViewBindings.findChildViewById(rootView, id);
      if (notificationsSwitch == null) {
        break missingId;
      }
      id = R.id.toolbar;
      // The toolbar is found as a View and bound at once, before tvConsentError and the later
      // views are checked.
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      ToolbarStandardBinding binding_toolbar = ToolbarStandardBinding.bind(toolbar);
      id = R.id.tvConsentError;
      TextView tvConsentError = ViewBindings.findChildViewById(rootView, id);
      if (tvConsentError == null) {
        break missingId;
      }
      id = R.id.tvNotifDescription;
      TextView tvNotifDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvNotifDescription == null) {
        break missingId;
      }
      id = R.id.tvReceiveNotification;
      TextView tvReceiveNotification = ViewBindings.findChildViewById(rootView, id);
      if (tvReceiveNotification == null) {
        break missingId;
      }
      id = R.id.vDivider;
      View vDivider = ViewBindings.findChildViewById(rootView, id);
      if (vDivider == null) {
        break missingId;
      }
      // The toolbar is passed in as its binding, not the raw View. The root must be a
      // ConstraintLayout.
      return new ActivityNotificationsBinding((ConstraintLayout) rootView, notificationsSwitch,
          binding_toolbar, tvConsentError, tvNotifDescription, tvReceiveNotification, vDivider);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // A missing vDivider gives a message ending ":id/vDivider".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
