/*
 * Gives typed access to the activity_text_resizer layout: a SeekBar, six TextViews and an included
 * toolbar bound through ToolbarStandardBinding. The inflate overloads inflate the layout and pass
 * its root to bind. bind looks up each child in a fixed order and stops at the first one that is
 * absent, reporting its resource name. Only when all eight lookups succeed does it build the
 * immutable holder, with a ConstraintLayout as root. Callers then read the public final fields
 * directly.
 */
package com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.R;

public final class ActivityTextResizerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final SeekBar sbResizer;

  /**
   * Holds the nested binding of the included toolbar, not the toolbar view, so the toolbar's own
   * children are reached through this field.
   */
  @NonNull
  public final ToolbarStandardBinding toolbar;

  @NonNull
  public final TextView tvBigA;

  @NonNull
  public final TextView tvResizableText;

  @NonNull
  public final TextView tvResizeDescription;

  @NonNull
  public final TextView tvResizeTextTitle;

  @NonNull
  public final TextView tvResizerTitle;

  @NonNull
  public final TextView tvSmallA;

  private ActivityTextResizerBinding(@NonNull ConstraintLayout rootView,
      @NonNull SeekBar sbResizer, @NonNull ToolbarStandardBinding toolbar,
      @NonNull TextView tvBigA, @NonNull TextView tvResizableText,
      @NonNull TextView tvResizeDescription, @NonNull TextView tvResizeTextTitle,
      @NonNull TextView tvResizerTitle, @NonNull TextView tvSmallA) {
    this.rootView = rootView;
    this.sbResizer = sbResizer;
    this.toolbar = toolbar;
    this.tvBigA = tvBigA;
    this.tvResizableText = tvResizableText;
    this.tvResizeDescription = tvResizeDescription;
    this.tvResizeTextTitle = tvResizeTextTitle;
    this.tvResizerTitle = tvResizerTitle;
    this.tvSmallA = tvSmallA;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTextResizerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTextResizerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done after inflation so that bind always receives the layout root; a null
    // parent is allowed only when attachToParent is false.
    View root = inflater.inflate(R.layout.activity_text_resizer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTextResizerBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Lookups follow the order below. If several views are absent, the message names the first in
    // this order, e.g. tvBigA rather than tvSmallA when both are gone.
    missingId: {
      id = R.id.sbResizer;
      SeekBar sbResizer = ViewBindings.findChildViewById(rootView, id);
      if (sbResizer == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // The toolbar is fetched as a plain View because only its wrapping binding is stored.
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // Wrapping happens right after the toolbar's null check and before the later TextView
      // lookups. So the nested bind has already run even if a later lookup then fails.
      ToolbarStandardBinding binding_toolbar = ToolbarStandardBinding.bind(toolbar);

      id = R.id.tvBigA;
      TextView tvBigA = ViewBindings.findChildViewById(rootView, id);
      if (tvBigA == null) {
        break missingId;
      }

      id = R.id.tvResizableText;
      TextView tvResizableText = ViewBindings.findChildViewById(rootView, id);
      if (tvResizableText == null) {
        break missingId;
      }

      id = R.id.tvResizeDescription;
      TextView tvResizeDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvResizeDescription == null) {
        break missingId;
      }

      id = R.id.tvResizeTextTitle;
      TextView tvResizeTextTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvResizeTextTitle == null) {
        break missingId;
      }

      id = R.id.tvResizerTitle;
      TextView tvResizerTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvResizerTitle == null) {
        break missingId;
      }

      id = R.id.tvSmallA;
      TextView tvSmallA = ViewBindings.findChildViewById(rootView, id);
      if (tvSmallA == null) {
        break missingId;
      }

      // The argument order must match the constructor's parameters. The root is cast to
      // ConstraintLayout, so a different root type fails here with ClassCastException.
      return new ActivityTextResizerBinding((ConstraintLayout) rootView, sbResizer,
          binding_toolbar, tvBigA, tvResizableText, tvResizeDescription, tvResizeTextTitle,
          tvResizerTitle, tvSmallA);
    }
    // The id is still set to whichever lookup broke out of the block, and its resource name goes
    // into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
