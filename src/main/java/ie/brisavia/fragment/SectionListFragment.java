/*
 * Builds one level of the side menu from its arguments: the level, the sections, the parent name
 * or Section, and the parent colour. After the activity is created, it waits for the first
 * non-null sections config from AppStateManager. It then removes that observer, creates the
 * adapter, and starts observing favourites, selection and subscription state. Login state is
 * observed too, at level 0 only. At level 0 every favourites change rebuilds the list in place and
 * re-applies the login entries and the highlighted item. A local broadcast receiver, registered in
 * onStart and unregistered in onStop, passes subsection selections to AppStateManager. The
 * selected-section observer then highlights the matching row.
 */
package ie.brisavia.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.airbnb.paris.Paris;
import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.databinding.SideMenuEpaperButtonBinding;

import ie.independent.sundayworld.R;
import ie.brisavia.adapter.SectionsAdapter;
import ie.brisavia.billing.flip_pay.models.Subscription;
import ie.brisavia.interfaze.MenuSwitch;
import ie.brisavia.manager.AppStateManager;
import ie.brisavia.manager.SideMenuManager;
import ie.brisavia.manager.config.FavouritesRepository;
import ie.brisavia.model.generalconfig.Favourite;
import ie.brisavia.model.generalconfig.Section;
import ie.brisavia.model.generalconfig.Sections;
import ie.brisavia.receiver.SubsectionSelectionReceiver;
import ie.brisavia.registration.GigyaManager;
import ie.brisavia.util.ColorUtils;
import ie.brisavia.util.ColorUtilsKt;
import ie.brisavia.util.DarkModeUtilsKt;
import ie.brisavia.viewmodel.SectionListViewModel;

import java.util.ArrayList;

/**
 * Side menu fragment listing the sections of one menu level. The top level
 * also shows favourites and the fixed app sections; deeper levels show a
 * header with the parent section name that navigates back.
 */
public class SectionListFragment extends AbstractMenuListFragment {
	public static final String TAG = SectionListFragment.class.getSimpleName();
	private static final String BUNDLE_KEY_LEVEL = "level";
	private static final String BUNDLE_KEY_PARENT_SECTION_OBJECT_OR_STRING = "parentSectionObjectOrString";
	private static final String BUNDLE_KEY_PARENT_SECTION = "parentSection";
	private static final String BUNDLE_KEY_PARENT_SECTION_COLOR = "parentSectionColor";
	private static final String BUNDLE_KEY_SECTIONS = "sections";

	/**
	 * Labels for the log-in/out entry. They are filled only at level 0, in observeFavourites, and
	 * stay empty at deeper levels.
	 */
	private String gigyaLoggedIn = "";
	private String gigyaLoggedOut = "";

	/**
	 * Built in addAllTopLevelSections but never put into the sections list. The adapter inserts or
	 * removes them according to login and subscription state.
	 */
	private Section accountSection = null;
	private Section managePlaySubscriptionSection = null;
	private SectionsAdapter sectionsAdapter;
	/**
	 * Non-null once the e-paper header has been added. It is reset in onDestroyView so that a
	 * recreated view gets its own header.
	 */
	private View ePaperHeader = null;

	private int level;
	private int parentSectionColor;

	private SubsectionSelectionReceiver subsectionSelectionReceiver;
	private String parentSectionName;
	/**
	 * Comes from the arguments. At level 0 it is cleared and refilled on each favourites change,
	 * while the adapter works on its own copy.
	 */
	private ArrayList<Section> sections;
	private Favourite[] favourites;
	AppStateManager appStateManager;
	SectionListViewModel sectionListViewModel;
	Section selectedSection = null;

	public static SectionListFragment newInstance(int level, ArrayList<Section> sections, String parentSectionName, int parentSectionColor) {
		Bundle args = createBundleWithParameters(level, sections, parentSectionName, null, parentSectionColor);
		SectionListFragment f = new SectionListFragment();
		f.setArguments(args);

		return f;
	}

	/**
	 * The same as the other factory, except that the parent is passed as a Section and its name is
	 * read later in retrieveBundleParameters.
	 */
	public static SectionListFragment newInstance(int level, ArrayList<Section> sections, Section parentSection, int parentSectionColor) {
		Bundle args = createBundleWithParameters(level, sections, "", parentSection, parentSectionColor);
		SectionListFragment f = new SectionListFragment();
		f.setArguments(args);

		return f;
	}

	@NonNull
	private static Bundle createBundleWithParameters(int level, ArrayList<Section> sections, String parentSectionName, Section parentSection, int parentSectionColor) {
		Bundle args = new Bundle();
		args.putInt(BUNDLE_KEY_LEVEL, level);
		// The flag is true when a plain name is stored, so the reader knows to use getString
		// rather than getParcelable under the same key. For example, a null parentSection stores
		// true together with the name string.
		args.putBoolean(BUNDLE_KEY_PARENT_SECTION_OBJECT_OR_STRING, parentSection == null);
		if (parentSection == null) {
			args.putString(BUNDLE_KEY_PARENT_SECTION, parentSectionName);
		} else {
			args.putParcelable(BUNDLE_KEY_PARENT_SECTION, parentSection);
		}
		args.putInt(BUNDLE_KEY_PARENT_SECTION_COLOR, parentSectionColor);
		args.putParcelableArrayList(BUNDLE_KEY_SECTIONS, sections);
		return args;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle arguments = getArguments();
		retrieveBundleParameters(arguments);
	}

	private void retrieveBundleParameters(Bundle arguments) {
		level = arguments.getInt(BUNDLE_KEY_LEVEL);
		if (arguments.getBoolean(BUNDLE_KEY_PARENT_SECTION_OBJECT_OR_STRING)) {
			parentSectionName = arguments.getString(BUNDLE_KEY_PARENT_SECTION);
		} else {
			Section parentSection = arguments.getParcelable(BUNDLE_KEY_PARENT_SECTION);
			// If the parcel is missing, parentSectionName stays null, and the header text is set
			// to null.
			if (parentSection != null) {
				parentSectionName = parentSection.getCategoryName();
			}
		}
		parentSectionColor = arguments.getInt(BUNDLE_KEY_PARENT_SECTION_COLOR);
		sections = arguments.getParcelableArrayList(BUNDLE_KEY_SECTIONS);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The view model is scoped to this fragment, so each menu level has its own instance.
		sectionListViewModel = new ViewModelProvider(this).get(SectionListViewModel.class);
		appStateManager = AppStateManager.getInstance();
		appStateManager.getAppSectionsConfig().observe(getViewLifecycleOwner(), new Observer<Sections>() {
					@Override
					public void onChanged(Sections config) {
		            if (config != null) {
		                // Removing the observer after the first non-null config means the adapter
		                // and the other observers are set up only once. Later config emissions are
		                // ignored.
		                appStateManager.getAppSectionsConfig().removeObserver(this);
		                // The adapter is created first, because the favourites and selection
		                // handlers call sectionsAdapter without checking for null.
		                createAndApplySectionsAdapter(config);
		                observeFavourites(config);
		                observeSectionChanges();
		                observeSubscriptionChanges();
                    }
                }
	        });
	}

	private void observeFavourites(Sections config) {
		appStateManager.getFavourites().observe(getViewLifecycleOwner(),
				favourites -> handleFavouritesChange(favourites, config)
		);
		// Only the top level has the log-in/out entry, so only it resolves the labels and follows
		// the login status.
		if (level == 0) {
			Context activity = getActivity();
			gigyaLoggedIn = activity.getString(R.string.label_gigya_logout);
			gigyaLoggedOut = activity.getString(R.string.label_gigya_login);

			appStateManager.getLoggedInStatus().observe(getViewLifecycleOwner(),
					this::updateSectionsRequiringLogin);
		}
	}

	private void observeSectionChanges() {
		appStateManager.getSelectedSection().observe(getViewLifecycleOwner(),
				selectedSection -> {
					this.selectedSection = selectedSection;
					updateSelectedSection();
				});
	}

	private void observeSubscriptionChanges() {
		if (level == 0) {
			// The manage-subscription entry exists only in the top-level list.
			sectionListViewModel.getSubscriptionState().observe(
					getViewLifecycleOwner(),
					this::updateSectionsRequiringPlayStoreSubscription);
		}
	}

	/**
	 * Walks up the parent chain until it reaches a section that is in this level's list. For
	 * example, if a grandchild is selected and its grandparent sits at index 2 here, row 2 is
	 * highlighted. When no ancestor matches, the current highlight is left as it is.
	 */
	private void updateSelectedSection() {
		if (selectedSection != null) {
			int selectedIndex = -1;
			Section searchSection = selectedSection;
			while (searchSection != null && selectedIndex == -1) {
				selectedIndex = findSectionIndex(searchSection);
				if (selectedIndex == -1) {
					searchSection = searchSection.parentSection;
				}
			}
			if (selectedIndex > -1) {
				sectionsAdapter.selectItem(selectedIndex);
			}
		}
	}

	private int findSectionIndex(Section searchSection) {
		for (int index = 0; index < sections.size(); index++) {
			// The comparison is by reference, so a match needs the very same Section instance. An
			// equal copy does not match.
			if (sections.get(index) == searchSection) {
				return index;
			}
		}
		return -1;
	}

	/**
	 * At level 0 the list is rebuilt with favourites first, then the other sections and the fixed app entries. The
	 * adapter contents are replaced, then login state and selection are reapplied to the new
	 * items.
	 */
	private void handleFavouritesChange(Favourite[] favourites, Sections config) {
		this.favourites = favourites;
		sectionsAdapter.setFavourites(favourites);
		if (level == 0) {
			// Favourites come first. addAllTopLevelSections then skips config sections that are
			// already in the list, using contains, which compares with equals.
			this.sections.clear();
			for (Favourite favourite : this.favourites) {
				this.sections.add(favourite.getSection());
			}
			addAllTopLevelSections(config);
			// The adapter was given a copy of the list, so its contents are replaced explicitly to
			// match the rebuilt list.
			sectionsAdapter.clear();
			sectionsAdapter.addAll(sections);
			// Login-dependent entries and the highlighted row are applied again to the new items,
			// using the current login state from GigyaManager.
			updateSectionsRequiringLogin(GigyaManager.getInstance().isLoggedIn());
			updateSelectedSection();
		}
		sectionsAdapter.notifyDataSetChanged();
	}

	private void addAllTopLevelSections(Sections config) {
		Context activity = getActivity();
		if (activity != null) {
			// Most fixed entries take the app colour from the config. The log-in/out entry uses a
			// fixed red instead.
			int hexColor = Color.parseColor(ColorUtils.getHexColor(config.getApplicationColor()));

			// Then every top-level section of the config that is not a favourite already.
			for (Section section : config.getSections()) {
				if (!sections.contains(section)) {
					sections.add(section);
				}
			}

			// The puzzles entry appears only when the config lists at least one puzzle.
			if (config.getPuzzlesConfig() != null && config.getPuzzlesConfig().getPuzzles() != null && config.getPuzzlesConfig().getPuzzles().length > 0)
				sections.add(new Section(Section.Type.PUZZLES + "", Section.Type.PUZZLES, getActivity().getString(R.string.puzzles), hexColor, hexColor, true, false, false));
			sections.add(new Section(Section.Type.FAVOURITES + "", Section.Type.FAVOURITES, getActivity().getString(R.string.label_favourites), hexColor, hexColor, true, false, false));
			sections.add(new Section(Section.Type.GET_IN_TOUCH + "", Section.Type.GET_IN_TOUCH, activity.getString(R.string.label_get_in_touch), hexColor, hexColor, true, false, false));
			sections.add(new Section(Section.Type.SETTINGS + "", Section.Type.SETTINGS, activity.getString(R.string.label_settings), hexColor, hexColor, true, false, false));
			sections.add(new Section(Section.Type.FEATURE_TIPS + "", Section.Type.FEATURE_TIPS, activity.getString(R.string.label_feature_tips), hexColor, hexColor, true, false, false));
			if (config.getGigyaConfig() != null) {
				// This entry starts with the log-in label. updateSectionsRequiringLogin later
				// switches it to the log-out label when the user is logged in.
				sections.add(new Section(Section.Type.GIGYA_LOG_IN_OUT + "", Section.Type.GIGYA_LOG_IN_OUT, activity.getString(R.string.label_gigya_login), ContextCompat.getColor(activity, R.color.red_1), ContextCompat.getColor(activity, R.color.red_1), true, false, false));
			}
			sections.add(new Section(Section.Type.TERMS_OF_USE + "", Section.Type.TERMS_OF_USE, activity.getString(R.string.label_terms_of_use), hexColor, hexColor, true, false, false));
			sections.add(new Section(Section.Type.PRIVACY_STATEMENT + "", Section.Type.PRIVACY_STATEMENT, activity.getString(R.string.label_privacy_policy), hexColor, hexColor, true, false, false));
			// These two entries are prepared here but not added. Their visibility is handled
			// through the adapter by the login and subscription updates.
			accountSection = new Section(Section.Type.MY_ACCOUNT + "", Section.Type.MY_ACCOUNT, activity.getString(R.string.label_my_account), hexColor, hexColor, true, false, false);
			managePlaySubscriptionSection = new Section(Section.Type.MANAGE_PLAY_SUBSCRIPTION + "", Section.Type.MANAGE_PLAY_SUBSCRIPTION, activity.getString(R.string.label_manage_play_subscription), hexColor, hexColor, true, false, false);

		}

	}

	@SuppressLint("InflateParams")
	private void addEpaperHeader(Sections config) {
		// Only the top level shows the e-paper button, and only when the config names an e-paper
		// item. The header is added once, before the adapter is set.
		if (level == 0 && ePaperHeader == null && config.getFlipPayConfig() != null
				&& !config.getFlipPayConfig().getEPaperItemCode().isEmpty()) {
			// The view is inflated with the list as its parent for layout parameters, but not
			// attached; addHeaderView adds it.
			SideMenuEpaperButtonBinding binding = SideMenuEpaperButtonBinding.inflate(getLayoutInflater(), listViewSections, false);
			binding.btnEpaperAccess.setOnClickListener(this::onEpaperClick);
			setEpaperProgressBarColor(binding.pbEpaperAccess);
			sectionListViewModel.getEPaperButtonState().observe(getViewLifecycleOwner(),
					state -> updateEpaperButton(binding.pbEpaperAccess, binding.btnEpaperAccess, state));
			ePaperHeader = binding.getRoot();
			listViewSections.addHeaderView(ePaperHeader);
		}
	}

	/**
	 * In the Loading state the spinner shows and the text is blanked. Any other state is cast to
	 * NotLoading and its text is shown.
	 */
	private static void updateEpaperButton(ProgressBar progressBar, Button button, SectionListViewModel.EpaperButtonState state) {
		if (state instanceof SectionListViewModel.EpaperButtonState.Loading) {
			progressBar.setVisibility(View.VISIBLE);
			button.setText("");
		} else {
			progressBar.setVisibility(View.GONE);
			button.setText(((SectionListViewModel.EpaperButtonState.NotLoading) state).getText());
		}
	}

	private void onEpaperClick(View view) {
		sectionListViewModel.ePaperClicked(getActivity());
	}

	/**
	 * The spinner is tinted with a colour from the current theme, so it matches both light and
	 * dark modes.
	 */
	private void setEpaperProgressBarColor(ProgressBar progressBar) {
		int progressColor = ColorUtilsKt.getColorFromCurrentTheme(
				requireContext(),
				R.attr.articleToolbarIconSelectedColor);
		progressBar.getIndeterminateDrawable().setColorFilter(progressColor,
				PorterDuff.Mode.SRC_IN);
	}

	private void createAndApplySectionsAdapter(Sections config) {
		addEpaperHeader(config);
		// Only the top level gets a SideMenuManager; deeper levels pass null.
		SideMenuManager sideMenuManager = level == 0 ? sectionListViewModel.getSideMenuManager() : null;
		// The host activity must implement MenuSwitch, because the adapter receives it through
		// this cast.
		sectionsAdapter = new SectionsAdapter(listViewSections.getContext(), new ArrayList<>(sections), level, (MenuSwitch) getActivity(), getBridge(), FavouritesRepository.Companion.getInstance(getActivity()), sideMenuManager);
		listViewSections.setAdapter(sectionsAdapter);

		sectionListViewModel
				.getShowSideMenuOnBoarding()
				.observe(getViewLifecycleOwner(), show -> {
					// Any change to the onboarding flag redraws the visible rows; the value itself
					// is not used here.
					listViewSections.invalidateViews();
				});
	}

	@Override
	protected void setupListViewSections() {
	}

	@Override
	protected void setupLayoutCurrentSection() {
		// The top level has no parent, so the header with the back arrow is hidden.
		if (level == 0) {
			layoutCurrentSection.setVisibility(View.GONE);
		} else {
			layoutCurrentSection.setVisibility(View.VISIBLE);
			setupSectionLabelAppearance();
			setupCurrentSectionTextOnClickListener();
			setupPreviousSectionArrowOnClickListener();
		}
	}

	private void setupSectionLabelAppearance() {
		textViewCurrentSection.setText(parentSectionName);
		Paris.style(textViewCurrentSection).apply(R.style.SideMenuItem_SectionUpText);
		// In dark mode the text colour is set to white after the style, overriding the style's
		// colour.
		if (DarkModeUtilsKt.isInDarkMode(textViewCurrentSection.getContext())) {
			textViewCurrentSection.setTextColor(Color.WHITE);
		}
	}

	private void setupPreviousSectionArrowOnClickListener() {
		imageViewPreviousSection.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				menuSwitch.onMenuBack();
			}
		});
	}

	private void setupCurrentSectionTextOnClickListener() {
		textViewCurrentSection.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				menuSwitch.onMenuBack();
			}
		});
	}

	@Override
	public String getLocalTag() {
		return TAG;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Registering in onStart and unregistering in onStop means selections are followed only
		// while the fragment is started.
		registerReceivers();
	}

	@Override
	public void onStop() {
		super.onStop();
		unregisterReceivers();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		ePaperHeader = null;
	}

	// REGION - Receivers implementation
	private void registerReceivers() {
		// The receiver is created once and reused in every start and stop cycle.
		if (subsectionSelectionReceiver == null) {
			createSubsectionSelectionReceiver();
		}
		IntentFilter intentFilter = new IntentFilter();
		// This action string must match the one used by the code that broadcasts subsection
		// selections.
		intentFilter.addAction("on_subsection_selected");
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(subsectionSelectionReceiver, intentFilter);
	}

	private void unregisterReceivers() {
		if (subsectionSelectionReceiver != null) {
			LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(subsectionSelectionReceiver);
		}
	}

	private void createSubsectionSelectionReceiver() {
		subsectionSelectionReceiver = new SubsectionSelectionReceiver() {
			@Override
			protected void onSubsectionSelected(int level, String[] subsectionsNames,
					Section selectedSection) {
				// The selection is only passed on here. The observer from observeSectionChanges
				// receives it back and highlights the row.
				appStateManager.setSelectedSection(selectedSection);
			}
		};
	}

	// END REGION
	private void updateSectionsRequiringLogin(boolean loggedIn) {
		// Nothing happens until the adapter exists. If accountSection has not been built, the
		// account entry is removed even when the user is logged in.
		if (sectionsAdapter != null) {
			sectionsAdapter.updateGigyaSectionName(loggedIn ? gigyaLoggedIn : gigyaLoggedOut);
			if (loggedIn && accountSection != null) {
				sectionsAdapter.addAccountSection(accountSection);
			} else {
				sectionsAdapter.removeAccountSection();
			}
		}
	}

	private void updateSectionsRequiringPlayStoreSubscription(Subscription subscription) {
		if (sectionsAdapter != null && managePlaySubscriptionSection != null) {
			// The entry appears only for a non-null subscription whose platform is Android. A null
			// subscription or any other platform removes it.
			if (subscription != null && subscription.getSubscriptionPlatform().isAndroid()) {
				sectionsAdapter.addManagePlaySubscriptionSection(managePlaySubscriptionSection);
			} else {
				sectionsAdapter.removeManagePlaySubscriptionSection();
			}
		}
	}
}
