/*
 * Base for menu fragments that list sections: it inflates a fixed layout, binds the section list
 * and current-section header views, and leaves filling them to subclasses. Views are bound in
 * onCreateView. Once the activity exists, onActivityCreated stores it as menuSwitch and then calls
 * setupLayoutCurrentSection before setupListViewSections, so both hooks can rely on the views and
 * menuSwitch being set.
 */
package ie.brisavia.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import ie.independent.sundayworld.R;
import ie.brisavia.interfaze.MenuSwitch;

public abstract class AbstractMenuListFragment extends BaseFragment {

    protected ListView listViewSections;
    protected TextView textViewCurrentSection;
    protected ImageView imageViewPreviousSection;
    protected ViewGroup layoutCurrentSection;
    protected MenuSwitch menuSwitch;

    protected abstract void setupListViewSections();
    protected abstract void setupLayoutCurrentSection();

    public AbstractMenuListFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_section_list, container, false);
        listViewSections = rootView.findViewById(R.id.listView_sections);
        textViewCurrentSection = rootView.findViewById(R.id.textView_currentSection);
        imageViewPreviousSection = rootView.findViewById(R.id.imageView_previousSection);
        layoutCurrentSection = rootView.findViewById(R.id.layout_currentSection);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The hosting activity must implement MenuSwitch, or this cast throws.
        menuSwitch = (MenuSwitch) getActivity();
        setupLayoutCurrentSection();
        setupListViewSections();
    }
}
