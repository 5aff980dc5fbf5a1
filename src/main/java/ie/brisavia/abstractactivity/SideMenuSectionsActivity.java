/*
 * Runs a side menu as a stack of list fragments in the container given by getMenuContainer.
 * loadSideMenu replaces the container with the root section list. openSubSectionFromParent,
 * openSettings and openAboutUs add deeper fragments, and onMenuBack removes them. menuLevel tracks
 * the depth, so isMenuRoot can tell callers whether a back press belongs to the menu.
 * currentSection only records what setSelectedSection last received.
 */
package ie.brisavia.abstractactivity;

import android.graphics.Color;

import ie.brisavia.fragment.NonSectionItemListFragment;
import ie.brisavia.fragment.NonSectionItemListFragment.ListType;
import ie.brisavia.fragment.SectionListFragment;
import ie.brisavia.interfaze.MenuSwitch;
import ie.brisavia.model.generalconfig.Section;
import ie.brisavia.model.generalconfig.Sections;
import ie.brisavia.util.ColorUtils;
import ie.brisavia.util.FragmentManagerUtils;

import java.util.ArrayList;

public abstract class SideMenuSectionsActivity
        extends AdActivity implements
        MenuSwitch {

    /**
     * Null until setSelectedSection is called.
     */
    private Section currentSection;
    /**
     * Menu depth, with 0 meaning root. Sub-sections set it to their given level, non-section menus
     * add one, and a successful back removes one. For example: root 0, open a sub-section at level
     * 1, open settings to reach 2, then back to 1.
     */
    private int menuLevel;

    @Override
    public void openSubSectionFromParent(Section parent,
                                         int sectionColor,
                                         ArrayList<Section> subSections,
                                         int level) {

        final SectionListFragment sectionListFragment =
                SectionListFragment.newInstance(level, subSections, parent, sectionColor);

        // Takes the caller's absolute level rather than incrementing, so the depth follows
        // whatever level the section list reports.
        menuLevel = level;
        FragmentManagerUtils.add(getSupportFragmentManager(),
                getMenuContainer(), sectionListFragment, true);
    }

    @Override
    public void openSettings() {
        openNonSectionMenu(ListType.SETTINGS);
    }

    @Override
    public void openAboutUs() {
        openNonSectionMenu(ListType.ABOUT_US);
    }

    private void openNonSectionMenu(ListType listType) {
        NonSectionItemListFragment nonSectionFragment = NonSectionItemListFragment.newInstance(listType);

        // Incremented because settings and about-us lists carry no level of their own.
        menuLevel++;
        FragmentManagerUtils.add(getSupportFragmentManager(),
                getMenuContainer(), nonSectionFragment, true);
    }

    @Override
    public boolean onMenuBack() {
        // At root this returns false, so the caller handles back itself. Otherwise it returns true
        // even when the removal fails, and the level is then left unchanged.
        if (!isMenuRoot()) {
            boolean popSuccessful =
                    FragmentManagerUtils.remove(getSupportFragmentManager(),
                            getMenuContainer(), true);
            if (popSuccessful)
                menuLevel--;

            return true;
        }

        return false;
    }

    /**
     * This regenerates the first level of the menu.
     * @param sections sections from config
     */
    protected void loadSideMenu(Sections sections) {
        // The config colour is passed through ColorUtils to get a hex string, then parsed;
        // Color.parseColor throws IllegalArgumentException if that string isn't a colour it
        // recognises.
        int hexColor = Color.parseColor(ColorUtils.getHexColor(sections.getApplicationColor()));
        // The root list is built at level 0 with an empty parent name, matching menuLevel's root
        // value.
        SectionListFragment mainSectionListFragment =
                SectionListFragment.newInstance(0, sections.getSections(), "", hexColor);

        FragmentManagerUtils.replace(getSupportFragmentManager(),
                getMenuContainer(), mainSectionListFragment, 0);
    }

    protected Section getCurrentSection() {
        return currentSection;
    }

    protected boolean isMenuRoot() {
        return menuLevel == 0;
    }

    @Override
    public void setSelectedSection(Section section) {
        currentSection = section;
    }

    protected abstract int getMenuContainer();
}
