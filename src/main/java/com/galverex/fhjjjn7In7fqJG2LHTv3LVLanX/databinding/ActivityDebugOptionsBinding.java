/*
 * Binds the activity_debug_options layout, whose root is a ScrollView, to four buttons, five check
 * boxes, one image button and two text views. inflate builds the tree, adds it to a parent if
 * asked, and hands the root to bind. bind looks up each view by id in field order and returns the
 * binding only if all twelve are found; otherwise it throws, naming the first missing id. getRoot
 * returns the same ScrollView that was passed to bind.
 */
package com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.R;

public final class ActivityDebugOptionsBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button btnGetAirshipPushDevInfo;

  @NonNull
  public final Button btnGetXtremePushDevInfo;

  @NonNull
  public final Button btnOpenLoggerActivity;

  @NonNull
  public final Button btnOpenPuzzles;

  /**
   * The check boxes are held only as views; this binding neither reads nor stores their checked
   * state, so that state is handled by whoever uses the fields.
   */
  @NonNull
  public final CheckBox cbConfigCachingToggle;

  @NonNull
  public final CheckBox cbDebugRowNumbersArticleToggle;

  @NonNull
  public final CheckBox cbDebugRowNumbersToggle;

  @NonNull
  public final CheckBox cbMelsadexValidationModeEnabled;

  @NonNull
  public final CheckBox cbWebViewAvoidProxy;

  @NonNull
  public final ImageButton ibProxyWebViewDescription;

  @NonNull
  public final TextView tvAirshipPushDevInfo;

  @NonNull
  public final TextView tvXtremePushDevInfo;

  /**
   * Parameter order matches the field order and the order in which bind passes its arguments;
   * adding a view means changing the fields, this signature and the call in bind together.
   */
  private ActivityDebugOptionsBinding(@NonNull ScrollView rootView,
      @NonNull Button btnGetAirshipPushDevInfo, @NonNull Button btnGetXtremePushDevInfo,
      @NonNull Button btnOpenLoggerActivity, @NonNull Button btnOpenPuzzles,
      @NonNull CheckBox cbConfigCachingToggle,
      @NonNull CheckBox cbDebugRowNumbersArticleToggle, @NonNull CheckBox cbDebugRowNumbersToggle,
      @NonNull CheckBox cbMelsadexValidationModeEnabled, @NonNull CheckBox cbWebViewAvoidProxy,
      @NonNull ImageButton ibProxyWebViewDescription, @NonNull TextView tvAirshipPushDevInfo,
      @NonNull TextView tvXtremePushDevInfo) {
    this.rootView = rootView;
    this.btnGetAirshipPushDevInfo = btnGetAirshipPushDevInfo;
    this.btnGetXtremePushDevInfo = btnGetXtremePushDevInfo;
    this.btnOpenLoggerActivity = btnOpenLoggerActivity;
    this.btnOpenPuzzles = btnOpenPuzzles;
    this.cbConfigCachingToggle = cbConfigCachingToggle;
    this.cbDebugRowNumbersArticleToggle = cbDebugRowNumbersArticleToggle;
    this.cbDebugRowNumbersToggle = cbDebugRowNumbersToggle;
    this.cbMelsadexValidationModeEnabled = cbMelsadexValidationModeEnabled;
    this.cbWebViewAvoidProxy = cbWebViewAvoidProxy;
    this.ibProxyWebViewDescription = ibProxyWebViewDescription;
    this.tvAirshipPushDevInfo = tvAirshipPushDevInfo;
    this.tvXtremePushDevInfo = tvXtremePushDevInfo;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDebugOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root is returned detached and without parent-derived layout params; the
    // caller must attach it before it is shown.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDebugOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating detached and adding afterwards gives both cases one path into bind; with
    // attachToParent true and a null parent, addView is called on null and throws
    // NullPointerException before any lookup.
    View root = inflater.inflate(R.layout.activity_debug_options, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDebugOptionsBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // Trace: if only cbWebViewAvoidProxy is missing, the eight lookups before it succeed, id is
    // set to R.id.cbWebViewAvoidProxy, its lookup returns null, and the break skips the remaining
    // three.
    missingId: {
      id = R.id.btnGetAirshipPushDevInfo;
      Button btnGetAirshipPushDevInfo = ViewBindings.findChildViewById(rootView, id);
      if (btnGetAirshipPushDevInfo == null) {
        break missingId;
      }

      id = R.id.btnGetXtremePushDevInfo;
      Button btnGetXtremePushDevInfo = ViewBindings.findChildViewById(rootView, id);
      if (btnGetXtremePushDevInfo == null) {
        break missingId;
      }

      id = R.id.btnOpenLoggerActivity;
      Button btnOpenLoggerActivity = ViewBindings.findChildViewById(rootView, id);
      if (btnOpenLoggerActivity == null) {
        break missingId;
      }

      id = R.id.btnOpenPuzzles;
      Button btnOpenPuzzles = ViewBindings.findChildViewById(rootView, id);
      if (btnOpenPuzzles == null) {
        break missingId;
      }

      id = R.id.cbConfigCachingToggle;
      CheckBox cbConfigCachingToggle = ViewBindings.findChildViewById(rootView, id);
      if (cbConfigCachingToggle == null) {
        break missingId;
      }

      id = R.id.cbDebugRowNumbersArticleToggle;
      CheckBox cbDebugRowNumbersArticleToggle = ViewBindings.findChildViewById(rootView, id);
      if (cbDebugRowNumbersArticleToggle == null) {
        break missingId;
      }

      id = R.id.cbDebugRowNumbersToggle;
      CheckBox cbDebugRowNumbersToggle = ViewBindings.findChildViewById(rootView, id);
      if (cbDebugRowNumbersToggle == null) {
        break missingId;
      }

      id = R.id.cbMelsadexValidationModeEnabled;
      CheckBox cbMelsadexValidationModeEnabled = ViewBindings.findChildViewById(rootView, id);
      if (cbMelsadexValidationModeEnabled == null) {
        break missingId;
      }

      id = R.id.cbWebViewAvoidProxy;
      CheckBox cbWebViewAvoidProxy = ViewBindings.findChildViewById(rootView, id);
      if (cbWebViewAvoidProxy == null) {
        break missingId;
      }

      // findChildViewById returns a generic type, so no explicit cast is written; a view of
      // another class under this id fails with ClassCastException at this assignment rather than
      // returning null.
      id = R.id.ibProxyWebViewDescription;
      ImageButton ibProxyWebViewDescription = ViewBindings.findChildViewById(rootView, id);
      if (ibProxyWebViewDescription == null) {
        break missingId;
      }

      id = R.id.tvAirshipPushDevInfo;
      TextView tvAirshipPushDevInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvAirshipPushDevInfo == null) {
        break missingId;
      }

      id = R.id.tvXtremePushDevInfo;
      TextView tvXtremePushDevInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvXtremePushDevInfo == null) {
        break missingId;
      }

      // The twelve views are passed in constructor order; the ScrollView cast throws
      // ClassCastException if the inflated root is another type.
      return new ActivityDebugOptionsBinding((ScrollView) rootView, btnGetAirshipPushDevInfo,
          btnGetXtremePushDevInfo, btnOpenLoggerActivity, btnOpenPuzzles, cbConfigCachingToggle,
          cbDebugRowNumbersArticleToggle, cbDebugRowNumbersToggle, cbMelsadexValidationModeEnabled,
          cbWebViewAvoidProxy, ibProxyWebViewDescription, tvAirshipPushDevInfo, tvXtremePushDevInfo);
    }
    // Runs only after a break, so id still names the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
