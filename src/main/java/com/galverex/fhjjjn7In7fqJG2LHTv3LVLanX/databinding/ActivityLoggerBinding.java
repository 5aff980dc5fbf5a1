package com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.R;

/**
 * Binds six required views of the logger layout under a RelativeLayout root.
 */
public final class ActivityLoggerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;
  @NonNull
  public final Button loggerClearButton;
  @NonNull
  public final Button loggerFilterButton;
  @NonNull
  public final EditText loggerFilterEditText;
  @NonNull
  public final Button loggerRefreshButton;
  @NonNull
  public final TextView loggerTextView;
  /**
   * loggerTopBar is bound as a LinearLayout in its own right, alongside the views that are looked
   * up separately.
   */
  @NonNull
  public final LinearLayout loggerTopBar;
  
  private ActivityLoggerBinding(@NonNull RelativeLayout rootView, @NonNull Button loggerClearButton,
      @NonNull Button loggerFilterButton, @NonNull EditText loggerFilterEditText,
      @NonNull Button loggerRefreshButton, @NonNull TextView loggerTextView,
      @NonNull LinearLayout loggerTopBar) {
    this.rootView = rootView;
    this.loggerClearButton = loggerClearButton;
    this.loggerFilterButton = loggerFilterButton;
    this.loggerFilterEditText = loggerFilterEditText;
    this.loggerRefreshButton = loggerRefreshButton;
    this.loggerTextView = loggerTextView;
    this.loggerTopBar = loggerTopBar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoggerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoggerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root's layout_ params resolve against the parent even when it is not attached.
    // attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_logger, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoggerBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing required view.
    int id;
    missingId: {
      // Views are checked in this order, so a layout lacking both the clear and filter buttons
      // reports only loggerClearButton.
      id = R.id.loggerClearButton;
      Button loggerClearButton = ViewBindings.findChildViewById(rootView, id);
      if (loggerClearButton == null) {
        break missingId;
      }

      id = R.id.loggerFilterButton;
      Button loggerFilterButton = ViewBindings.findChildViewById(rootView, id);
      if (loggerFilterButton == null) {
        break missingId;
      }

      id = R.id.loggerFilterEditText;
      EditText loggerFilterEditText = ViewBindings.findChildViewById(rootView, id);
      if (loggerFilterEditText == null) {
        break missingId;
      }

      id = R.id.loggerRefreshButton;
      Button loggerRefreshButton = ViewBindings.findChildViewById(rootView, id);
      if (loggerRefreshButton == null) {
        break missingId;
      }

      id = R.id.loggerTextView;
      TextView loggerTextView = ViewBindings.findChildViewById(rootView, id);
      if (loggerTextView == null) {
        break missingId;
      }

      id = R.id.loggerTopBar;
      LinearLayout loggerTopBar = ViewBindings.findChildViewById(rootView, id);
      if (loggerTopBar == null) {
        break missingId;
      }

      // The root view itself must be a RelativeLayout. Any other root fails this cast.
      return new ActivityLoggerBinding((RelativeLayout) rootView, loggerClearButton,
          loggerFilterButton, loggerFilterEditText, loggerRefreshButton, loggerTextView,
          loggerTopBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // This is reached only after a break, so id holds the lookup that came back null. For example,
    // a missing loggerTextView gives a message ending ":id/loggerTextView".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
