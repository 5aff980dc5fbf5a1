/*
 * Builds the rows of a side menu from a list of Section items and turns row taps into navigation,
 * log-in or log-out, favourite toggling and opening deeper menu levels. getView reuses row views
 * through a cached ViewHolder, resets their text and divider, then splits on section type: the
 * log-in/log-out row gets its own style and click handling, and every other row gets selection
 * styling, a type-based click action, a favourite star and a sub-menu arrow. Styling and icons
 * read state the adapter keeps between binds: the selected position, the favourites array and the
 * menu level. Public controller methods change that state or the list, then call
 * notifyDataSetChanged so every visible row is rebound.
 */
package ie.brisavia.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.airbnb.paris.Paris;

import ie.independent.sundayworld.R;
import ie.brisavia.interfaze.Bridge;
import ie.brisavia.interfaze.MenuSwitch;
import ie.brisavia.manager.SideMenuManager;
import ie.brisavia.manager.config.FavouritesRepository;
import ie.brisavia.model.generalconfig.Favourite;
import ie.brisavia.model.generalconfig.Section;
import ie.brisavia.model.generalconfig.provider.SideMenuConfiguration;
import ie.brisavia.registration.GigyaManager;
import ie.brisavia.tracking.GigyaTracking;
import ie.brisavia.util.ColorUtilsKt;
import ie.brisavia.util.DarkModeUtilsKt;
import ie.brisavia.util.IntentBuilder;
import ie.brisavia.util.Utils;
import ie.brisavia.widget.OnSingleClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for section items
 */
public class SectionsAdapter extends ArrayAdapter<Section> {
    public static final String TAG = "SectionsAdapter";

    /**
     * The same layout id is handed to the ArrayAdapter constructor and inflated by hand in
     * getView.
     */
    private static final int LAYOUT_RESOURCE = R.layout.layout_section_item;
    /**
     * Starts empty so findFavourite finds nothing until setFavourites supplies the current list.
     */
    private Favourite[] favourites = new Favourite[0];

    /**
     * Depth of the menu this adapter shows, where 0 is the top menu; it decides how the arrow is
     * hidden, goes into section-selected broadcasts and becomes level + 1 for child menus.
     */
    private int level;
    private MenuSwitch menuSwitch;
    private Bridge bridge;
    /**
     * Index of the highlighted row; -1 (set in the constructor) matches no row, so nothing is
     * highlighted until selectItem is called.
     */
    private int selectedPosition;

    FavouritesRepository favouritesRepository;
    /**
     * May be null, in which case configureOnBoardingView shows no helper.
     */
    SideMenuManager sideMenuManager;

    public SectionsAdapter(Context context, List<Section> data, int level, MenuSwitch menuSwitch, Bridge bridge, FavouritesRepository favouritesRepository, SideMenuManager sideMenuManager) {
        super(context, LAYOUT_RESOURCE, data);
        this.level = level;
        this.menuSwitch = menuSwitch;
        this.bridge = bridge;
        this.selectedPosition = -1;
        this.favouritesRepository = favouritesRepository;
        this.sideMenuManager = sideMenuManager;
    }

    @NonNull
    @Override
    public View getView(final int position, View convertView, @NonNull ViewGroup parent) {
        Section section = getItem(position);
        View view;
        ViewHolder holder;
        // A recycled row already carries its ViewHolder as its tag, so the child views are looked
        // up only when a new row is inflated.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(LAYOUT_RESOURCE, parent, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) convertView.getTag();
        }

        // Reset current status
        holder.textViewSectionName.setText(section.getCategoryName());
        // Recycled rows can keep a category-coloured divider from an earlier selected bind, so the
        // themed default is restored before styling.
        holder.dividerHighlight.setBackgroundColor(ColorUtilsKt.getColorFromCurrentTheme(holder.dividerHighlight.getContext(), R.attr.sideMenuDividerColor));

        /**
         * Set different setup for Gigya Log in/ Log Out
         */
        if (section.getSectionType() == Section.Type.GIGYA_LOG_IN_OUT) {
            styleGigyaItem(holder, section);
            setupGigyaClickListener(holder, section);
            // The log-in/log-out row can't be favourited and has no sub-menu, so both icons are
            // removed and take no space.
            holder.imageViewFavouriteSwitch.setVisibility(View.GONE);
            holder.imageViewOpenSubsections.setVisibility(View.GONE);
        } else {
            styleMenuItem(holder, section, position);
            setupSectionClickListener(holder, section, position);
            setupImageViewFavouriteSwitch(holder, section);
            setupImageViewOpenSubsections(holder, section);
        }
        // Runs for every row type, so a recycled row that showed the helper is hidden again unless
        // this section also has one.
        configureOnBoardingView(holder, section);

        return view;
    }

    /**
     * Configures onBoarding Views for Side Menu Items.
     * @param holder ViewHolder to be configured.
     * @param section Section Item.
     */
    private void configureOnBoardingView(ViewHolder holder, Section section) {
        // Hidden first so that every path that doesn't reach the end of this method leaves the
        // helper hidden.
        holder.onBoardingContainer.setVisibility(View.GONE);
        if (sideMenuManager != null && sideMenuManager.getShowOnBoarding().getValue()) {
            final SideMenuConfiguration.SideMenuOnBoardingItem item = sideMenuManager.getOnBoardingItem(section);
            if (item != null) {
                final FrameLayout flOnBoardingContainer = holder.onBoardingContainer;
                // The helper layout is inflated into the container only once; later binds reuse
                // its first child and only update the text.
                View root = flOnBoardingContainer.getChildAt(0);
                if (root == null) {
                    root = LayoutInflater.from(flOnBoardingContainer.getContext()).inflate(R.layout.layout_local_news_menu_helper, flOnBoardingContainer, true);
                }
                TextView tvDescription = root.findViewById(R.id.tvLocalNewsDescription);
                tvDescription.setText(item.getInfoDescription());

                View.OnClickListener clickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Goes through the SideMenuManager singleton for the tapped view's context
                        // rather than the field passed to the constructor.
                        SideMenuManager.getInstance(v.getContext()).onBoardingClosed();
                    }
                };
                // Consumes taps on the helper body so they aren't handled as a tap on the menu row
                // beneath it; only the close button reacts.
                root.setOnClickListener(v -> {
                    // Swallow on click event.
                });
                root.findViewById(R.id.ivLocalNewsClose).setOnClickListener(clickListener);
                holder.onBoardingContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    private void styleGigyaItem(ViewHolder holder, Section section) {
        int gigyaStyle;
        // The row's name is its state: a name equal to the log-in label means the user is logged
        // out, and any other name gets the logged-in style.
        if (section.getCategoryName().equals(getContext().getString(R.string.label_gigya_login))){
            gigyaStyle = R.style.SideMenuItem_LoggedOut;
        } else {
            gigyaStyle = R.style.SideMenuItem_LoggedIn;
        }
        Paris.style(holder.textViewSectionName).apply(gigyaStyle);
    }

    private void styleMenuItem(ViewHolder holder, Section section, int currentPosition) {
        if (selectedPosition == currentPosition) {
            Paris.style(holder.textViewSectionName).apply(R.style.SideMenuItem_SelectedItem);
            int categoryHexColor = section.getCategoryHexColor();
            // In dark mode the selected row uses white for its text and divider instead of the
            // section's category colour.
            if (DarkModeUtilsKt.isInDarkMode(holder.parent.getContext())) {
                categoryHexColor = Color.WHITE;
            }
            holder.textViewSectionName.setTextColor(categoryHexColor);
            holder.dividerHighlight.setBackgroundColor(categoryHexColor);
        } else {
            int textStyle = R.style.SideMenuItem_SectionItem;
            // Only SECTION and PUZZLES rows keep the section text style; every other type, such as
            // settings or about-us, gets the non-section style.
            if (section.getSectionType() !=  Section.Type.SECTION && section.getSectionType() !=  Section.Type.PUZZLES) {
                textStyle = R.style.SideMenuItem_NonSectionItem;
            }

            Paris.style(holder.textViewSectionName).apply(textStyle);
            holder.dividerHighlight.setBackgroundColor(ColorUtilsKt.getColorFromCurrentTheme(holder.dividerHighlight.getContext(), R.attr.sideMenuDividerColor));
        }
    }

    private void setupGigyaClickListener(ViewHolder holder, final Section section) {
        holder.parent.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The action is chosen by comparing the current name with the log-in and log-out
                // labels, so updateGigyaSectionName switches it; a name matching neither label
                // does nothing on tap.
                if(section.getCategoryName().equals(getContext().getString(R.string.label_gigya_login))) {
                    GigyaTracking.trackRegistrationStartFromSettings();
                    // Falls back to an empty URL when no section is selected, so the login dialog
                    // always gets a non-null content URL.
                    String contentUrl = "";
                    Section currentSection = bridge.getCurrentlySelectedSection();
                    if (currentSection != null) {
                        contentUrl = currentSection.getContentURL();
                    }
                    GigyaManager.getInstance().showLoginDialog(contentUrl);
                } else if(section.getCategoryName().equals(getContext().getString(R.string.label_gigya_logout))) {
                    GigyaManager.getInstance().logout();
                }
            }
        });
    }

    private void setupSectionClickListener(ViewHolder holder, final Section section, final int currentPosition) {
        holder.parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Most cases close the menu after acting, but SETTINGS, ABOUT_US and DEBUG_OPTIONS
                // leave it open; types with no case here, such as the log-in/log-out row, do
                // nothing.
                switch (section.getSectionType()) {
                    case SECTION:
                        handleNormalSectionClick(section, currentPosition);
                        bridge.toggleMenu(false);
                        break;
                    case FAVOURITES:
                        bridge.openFavourites();
                        bridge.toggleMenu(false);
                        break;
                    case GET_IN_TOUCH:
                        bridge.getInTouch();
                        bridge.toggleMenu(false);
                        break;
                    case SETTINGS:
                        menuSwitch.openSettings();
                        break;
                    case ABOUT_US:
                        menuSwitch.openAboutUs();
                        break;
                    case FEATURE_TIPS:
                        bridge.openFeatureTips(0);
                        bridge.toggleMenu(false);
                        break;
                    case DEBUG_OPTIONS:
                        bridge.openDebugOptions();
                        break;
                    case MY_ACCOUNT:
                        bridge.openMyAccount();
                        bridge.toggleMenu(false);
                        break;
                    case TERMS_OF_USE:
                        bridge.openTermsOfUse();
                        bridge.toggleMenu(false);
                        break;
                    case PRIVACY_STATEMENT:
                        bridge.openPrivacyStatement();
                        bridge.toggleMenu(false);
                        break;
                    case MANAGE_PLAY_SUBSCRIPTION:
                        bridge.openManagePlayStoreSubscription();
                        bridge.toggleMenu(false);
                        break;
                    case PUZZLES:
                        bridge.openPuzzles();
                        bridge.toggleMenu(false);
                        break;
                }
            }
        });
    }

    private void handleNormalSectionClick(Section section, final int currentPosition) {
        // A service name that is a full http or https address opens the in-app browser; any other
        // value is sent as a local section-selected broadcast carrying this adapter's level.
        if (section.getServiceName().startsWith("http://") || section.getServiceName().startsWith("https://")) {
            getContext().startActivity(IntentBuilder.createInternalBrowserIntent(getContext(), section.getServiceName()));
        } else {
            Intent intent = IntentBuilder.createSectionSelectedIntent(level, section);
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
        }
    }

    private void setupImageViewFavouriteSwitch(ViewHolder viewHolder, Section section) {
        // Reserved sections hide the star but keep its space with INVISIBLE, so their text lines
        // up with the other rows.
        if (!section.isReserved()) {
            final Favourite associatedFavourite = findFavourite(section);
            final Section selectedSection = section;
            viewHolder.imageViewFavouriteSwitch.setVisibility(View.VISIBLE);
            if (associatedFavourite != null) {
                viewHolder.imageViewFavouriteSwitch.setImageResource(R.drawable.star);
            } else {
                viewHolder.imageViewFavouriteSwitch.setImageResource(R.drawable.star_outline);
            }

            viewHolder.imageViewFavouriteSwitch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view2) {
                    final String serviceNameToLookFor = selectedSection.getServiceName();

                    // Add or remove is decided by the favourite found when the row was bound; the
                    // icon changes at once, but the favourites array only changes when
                    // setFavourites is called again.
                    if (associatedFavourite != null) {
                        // Remove favourite
                        Toast.makeText(getContext(), getContext().getString(R.string.message_removed_from_favourites),
                                Toast.LENGTH_SHORT).show();
                        viewHolder.imageViewFavouriteSwitch.setImageResource(R.drawable.star_outline);
                        favouritesRepository.removeFavouriteById(serviceNameToLookFor);
                    } else {
                        // Add favourite
                        Toast.makeText(getContext(), getContext().getString(R.string.message_added_to_favourites), Toast.LENGTH_SHORT).show();
                        viewHolder.imageViewFavouriteSwitch.setImageResource(R.drawable.star);
                        favouritesRepository.addFavourite(selectedSection);
                    }
                }
            });
        } else {
            viewHolder.imageViewFavouriteSwitch.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Linear search matching the section's service name against each favourite id; the first match
     * wins, and null means the section is not a favourite, including when the array is empty.
     */
    private Favourite findFavourite(Section section) {
        final String serviceNameToLookFor = section.getServiceName();
        for (Favourite favourite : favourites) {
            if (serviceNameToLookFor.equals(favourite.getId())) {
                return favourite;
            }
        }
        return null;
    }

    private void setupImageViewOpenSubsections(ViewHolder viewHolder, final Section section) {
        final ArrayList<Section> subsections = section.getSections();
        if (!Utils.isArrayListEmpty(subsections)) {
            // At the top level, a non-reserved section that is a favourite shows no arrow even
            // when it has subsections.
            if (level == 0 && !section.isReserved() && findFavourite(section) != null) {
                // Favourited top-level sections show no sub-menu button
                toggleOpenSubSectionsView(viewHolder, false);
            } else {
                toggleOpenSubSectionsView(viewHolder, true);
                viewHolder.imageViewOpenSubsections.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view2) {
                        // The child menu is opened one level deeper and uses this section's
                        // category colour.
                        menuSwitch.openSubSectionFromParent(section, section.getCategoryHexColor(), subsections, level + 1);
                    }
                });
            }
        } else {
            // Settings and About Us have no subsections but still show the arrow, which opens
            // their screens instead of a sub-menu.
            if (section.getSectionType() == Section.Type.SETTINGS) {
                manageItemSettings(viewHolder);
            } else if (section.getSectionType() == Section.Type.ABOUT_US) {
                handleAboutUsViewHolder(viewHolder);
            } else {
                toggleOpenSubSectionsView(viewHolder, false);
            }
        }
    }

    private void handleAboutUsViewHolder(ViewHolder aboutUsViewHolder) {
        toggleOpenSubSectionsView(aboutUsViewHolder, true);
        aboutUsViewHolder.imageViewOpenSubsections.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                menuSwitch.openAboutUs();
            }
        });
    }

    private void manageItemSettings(ViewHolder viewHolder) {
        toggleOpenSubSectionsView(viewHolder, true);
        viewHolder.imageViewOpenSubsections.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                menuSwitch.openSettings();
            }
        });
    }

    /**
     * Toggle view visibility, at level 0 use {@link View#GONE} for visibility = false, at other
     * levels use {@link View#INVISIBLE} for visibility = false
     *
     * @param viewHolder holder with the view to be toggled
     * @param visible    value so set to the view
     */
    private void toggleOpenSubSectionsView(ViewHolder viewHolder, boolean visible) {
        if (level == 0) {
            viewHolder.imageViewOpenSubsections.setVisibility(visible ? View.VISIBLE : View.GONE);
        } else {
            viewHolder.imageViewOpenSubsections.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /*
    Controller methods used to change the ListView state
     */

    public void setFavourites(Favourite[] favourites) {
        this.favourites = favourites;
        notifyDataSetChanged();
    }

    /**
     * Pass -1, or any index outside the list, to show no highlighted row.
     */
    public void selectItem(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    /**
     * Changing the name between the log-in and log-out labels also changes that row's style and
     * its tap action on the next bind; nothing happens if the list has no log-in/log-out row.
     */
    public void updateGigyaSectionName(String newName) {
        Section section = getSectionByType(Section.Type.GIGYA_LOG_IN_OUT);
        if (section != null) {
            section.setCategoryName(newName);
            notifyDataSetChanged();
        }
    }

    /**
     * Adds at most one MY_ACCOUNT row; if one is already present the call does nothing.
     */
    public void addAccountSection(Section accountSection) {
        // Check if section is already in list
        Section section = getSectionByType(Section.Type.MY_ACCOUNT);
        if (section == null) {
            // Get the Gigya log in/log out index
            int index = getIndexOfSectionByType(Section.Type.GIGYA_LOG_IN_OUT);

            // Add the account section before Gigya log in/log out section if the Gigya Section exists
            if (index >= 0) {
                // Inserting at the log-in/log-out row's index pushes that row down, so with [A, B,
                // LogInOut] at index 2 the result is [A, B, Account, LogInOut].
                insert(accountSection, index);
            } else {
                add(accountSection);
            }
            notifyDataSetChanged();
        }
    }

    public void removeAccountSection() {
        // Check if section is there
        Section accountSection = getSectionByType(Section.Type.MY_ACCOUNT);
        if (accountSection != null) {
            remove(accountSection);
            notifyDataSetChanged();
        }
    }

    /**
     * Adds at most one MANAGE_PLAY_SUBSCRIPTION row; with [A, LogInOut] the log-in/log-out row is
     * at index 1, so the new row goes in at index 2, right after it.
     */
    public void addManagePlaySubscriptionSection(Section section) {
        if (getSectionByType(Section.Type.MANAGE_PLAY_SUBSCRIPTION) == null) {
            // add the section after the Gigya Section if exists
            int indexOfGigyaSection = getIndexOfSectionByType(Section.Type.GIGYA_LOG_IN_OUT);
            if (indexOfGigyaSection >= 0) {
                insert(section, indexOfGigyaSection + 1);
            } else {
                add(section);
            }
            notifyDataSetChanged();
        }
    }

    public void removeManagePlaySubscriptionSection() {
        // Check if section is there
        Section managePlaySubscription = getSectionByType(Section.Type.MANAGE_PLAY_SUBSCRIPTION);
        if (managePlaySubscription != null) {
            remove(managePlaySubscription);
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the index of the first item of the given type, skipping null items, or -1 when there
     * is none.
     */
    private int getIndexOfSectionByType(Section.Type sectionType) {
        for (int i = 0; i < getCount(); i++) {
            Section item = getItem(i);
            if (item != null) {
                if (item.getSectionType() == sectionType) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Same scan as getIndexOfSectionByType but returns the first matching item itself, or null
     * when there is none.
     */
    private Section getSectionByType(Section.Type sectionType) {
        for (int i = 0; i < getCount(); i++) {
            Section item = getItem(i);
            if (item != null) {
                if (item.getSectionType() == sectionType) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * ViewHolder used by this adapter
     */
    private static class ViewHolder {
        /**
         * The row's root view; it takes the row click listeners and supplies the context used for
         * the dark-mode check.
         */
        View parent;
        TextView textViewSectionName;
        ImageView imageViewFavouriteSwitch;
        ImageView imageViewOpenSubsections;
        FrameLayout onBoardingContainer;
        View dividerHighlight;

        ViewHolder(View view) {
            this.parent = view;
            textViewSectionName = view.findViewById(R.id.textView_sectionName);
            imageViewFavouriteSwitch = view.findViewById(R.id.imageView_favouriteSwitch);
            imageViewOpenSubsections = view.findViewById(R.id.imageView_openSubsections);
            onBoardingContainer = view.findViewById(R.id.flOnBoardingContainer);
            dividerHighlight = view.findViewById(R.id.vBottomDividerHighlight);
        }
    }

}
