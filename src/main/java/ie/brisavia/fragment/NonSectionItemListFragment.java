/*
 * Shows a fixed, non-section side-menu list chosen by a ListType that newInstance stores in the
 * arguments. onCreate reads that type back and builds the entries and the header title from string
 * resources: three entries for SETTINGS and four for ABOUT_US. The two setup overrides then give
 * the list to a NonSectionMenuItemsAdapter and fill in the header above the list. Tapping either
 * the header text or the back arrow calls menuSwitch.onMenuBack(), which returns to the previous
 * menu level. Because the labels are resolved in onCreate, the fragment must be attached to a
 * context before that step runs.
 */
package ie.brisavia.fragment;

import android.os.Bundle;
import android.view.View;

import com.airbnb.paris.Paris;

import ie.independent.sundayworld.R;
import ie.brisavia.adapter.NonSectionMenuItemsAdapter;
import ie.brisavia.util.datastructure.NonSectionMenuItem;

import java.util.ArrayList;

public class NonSectionItemListFragment extends AbstractMenuListFragment {
	public static final String TAG = NonSectionItemListFragment.class.getSimpleName();
	/**
	 * The argument key shared by newInstance and onCreate; both must use the same value for the
	 * type to round-trip.
	 */
	private static final String BUNDLE_KEY_LIST_TYPE = "list_type";

	private ArrayList<NonSectionMenuItem> nonSectionMenuItems;
	private String itemTitle;

	private NonSectionMenuItemsAdapter mAdapter;
	
	/**
	 * The enum is stored as a Serializable so it survives the fragment being recreated from its
	 * arguments.
	 */
	public static NonSectionItemListFragment newInstance(ListType listType) {
		NonSectionItemListFragment f = new NonSectionItemListFragment();
		Bundle args = new Bundle();
		args.putSerializable(BUNDLE_KEY_LIST_TYPE, listType);
		f.setArguments(args);
		
		return f;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle arguments = getArguments();
		// The arguments must come from newInstance. Otherwise there is no bundle to read, or the
		// type key is missing.
		ListType listType = (ListType) arguments.getSerializable(BUNDLE_KEY_LIST_TYPE);
		
		nonSectionMenuItems = new ArrayList<>();		
		
		// Each case adds its entries in display order and sets the header title. The default
		// branch leaves the list empty and the title null.
		switch (listType) {
		case SETTINGS:
			nonSectionMenuItems.add(new NonSectionMenuItem(NonSectionMenuItem.Type.TEXT_RESIZE, getContext().getString(R.string.label_text_size)));
			nonSectionMenuItems.add(new NonSectionMenuItem(NonSectionMenuItem.Type.NOTIFICATIONS, getContext().getString(R.string.label_notifications)));
			nonSectionMenuItems.add(new NonSectionMenuItem(NonSectionMenuItem.Type.AD_PRIVACY, getContext().getString(R.string.label_ad_privacy)));
			itemTitle = getString(R.string.label_settings);
			break;
		case ABOUT_US:
			nonSectionMenuItems.add(new NonSectionMenuItem(NonSectionMenuItem.Type.OUR_STORY, getContext().getString(R.string.label_our_story)));
			nonSectionMenuItems.add(new NonSectionMenuItem(NonSectionMenuItem.Type.OUR_JOURNALISM, getContext().getString(R.string.label_our_journalism)));
			nonSectionMenuItems.add(new NonSectionMenuItem(NonSectionMenuItem.Type.CORP_SOCIAL_RESPONSIBILITY, getContext().getString(R.string.label_corp_social_responsibility)));
			nonSectionMenuItems.add(new NonSectionMenuItem(NonSectionMenuItem.Type.CONTACT_US, getContext().getString(R.string.label_contact_us)));
			itemTitle = getString(R.string.label_about_us);
			break;
		default:
			break;
		}		
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	protected void setupListViewSections() {
		// The adapter is built from the list that onCreate filled, so onCreate must have run
		// before the base class asks for the list.
		mAdapter = new NonSectionMenuItemsAdapter(getActivity(), nonSectionMenuItems, getBridge());
		listViewSections.setAdapter(mAdapter);
	}
	
	@Override
	protected void setupLayoutCurrentSection() {
		// Unlike the top level of the section menu, this header is always visible, because these
		// lists are always one level below the main menu.
		layoutCurrentSection.setVisibility(View.VISIBLE);
		textViewCurrentSection.setText(itemTitle);
		Paris.style(textViewCurrentSection).apply(R.style.SideMenuItem_SectionUpSettingsText);
		
		// The header text and the arrow both go back one menu level, so either one can be tapped.
		textViewCurrentSection.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				menuSwitch.onMenuBack();
			}
		});
		
		imageViewPreviousSection.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				menuSwitch.onMenuBack();
			}
		});
	}
	
	@Override
	public String getLocalTag() {
		return TAG;
	}
	
	/**
	 * Picks which fixed list onCreate builds. A new constant needs its own case there; otherwise
	 * it falls into the default branch and shows an empty list.
	 */
	public static enum ListType {
		SETTINGS,
		ABOUT_US,
	}
}
