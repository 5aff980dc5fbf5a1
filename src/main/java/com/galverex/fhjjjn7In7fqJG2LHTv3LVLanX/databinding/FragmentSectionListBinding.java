/*
 * Binds the fragment_section_list layout: a LinearLayout root holding one ListView. inflate builds
 * the tree and calls bind, which looks up the list by id and builds the instance, or throws a
 * NullPointerException naming the id when the list is absent.
 */
package com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.R;

public final class FragmentSectionListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The layout id is listView_sections; the field uses the camel-case form listViewSections.
   */
  @NonNull
  public final ListView listViewSections;

  private FragmentSectionListBinding(@NonNull LinearLayout rootView,
      @NonNull ListView listViewSections) {
    this.rootView = rootView;
    this.listViewSections = listViewSections;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSectionListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSectionListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is passed as false, so parent only supplies layout parameters; a true flag
    // with a null parent fails at addView below.
    View root = inflater.inflate(R.layout.fragment_section_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSectionListBinding bind(@NonNull View rootView) {
    // On the first missing view, id holds its resource id for the error below.
    int id;
    // With a single lookup, the only id the error can report is listView_sections.
    missingId: {
      id = R.id.listView_sections;
      ListView listViewSections = ViewBindings.findChildViewById(rootView, id);
      if (listViewSections == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout; any other root type throws
      // ClassCastException.
      return new FragmentSectionListBinding((LinearLayout) rootView, listViewSections);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
