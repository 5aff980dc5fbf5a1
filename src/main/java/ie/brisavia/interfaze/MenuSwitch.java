package ie.brisavia.interfaze;

import ie.brisavia.model.generalconfig.Section;

import java.util.ArrayList;

/**
 * Menu navigation callbacks. onMenuBack returns true when the menu consumed the back press, so the
 * caller must then skip its default back handling.
 */
public interface MenuSwitch {
    /**
     * Open from menu a child Section if exists within subSections ArrayList param
     * @param parent Parent Section, could be NULL
     * @param parentPosition the position of the parentSection in the latest Main screen state
     * @param subSections ArrayList of subSections, can't be null
     * @param childPosition position of child, can be < 0
     */
    void openSubSectionFromParent(Section parent, int parentPosition, ArrayList<Section> subSections, int childPosition);

    /**
     * This is supposed to be called from Adapter, that will set the selected section
     * as first or last item depending on "Select" button (Full or only sub menu tap)
     * @param selectedSection selected section
     */
    void setSelectedSection(Section selectedSection);

    /**
     * When the back key or the system back gesture is pressed we want the
     * onMenuBack to be called. This is to allow the hierarchical navigation
     * of the menu.
     * @return true if the method shouldn't call super() meaning the back was
     * somehow consumed.
     */
    boolean onMenuBack();

    /**
     * Open the settings page
     */
    void openSettings();

    /**
     * Open the about us page
     */
    void openAboutUs();
}
