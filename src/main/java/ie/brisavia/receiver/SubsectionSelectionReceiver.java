package ie.brisavia.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ie.brisavia.model.generalconfig.Section;

/**
 * Abstract BroadcastReceiver implementation for handling selection on subsections
 */
public abstract class SubsectionSelectionReceiver extends BroadcastReceiver {

    /**
     * Nothing is done off the main handler; subclasses get the values straight from the intent.
     */
    @Override
    public void onReceive(final Context context, final Intent intent) {
        // Only the subsection-selected action is handled, so any other action reaching this
        // receiver is ignored.
        if (Action.ON_SUBSECTION_SELECTED.equals(intent.getAction())) {
            // Missing extras pass through unchanged: level falls back to 0, while parenthood and
            // section arrive as null.
            onSubsectionSelected(
                    intent.getIntExtra(Extra.MENU_LEVEL, 0),
                    intent.getStringArrayExtra(Extra.SUBSECTION_PARENTHOOD),
                    intent.getParcelableExtra(Extra.SUBSECTION_SELECTED));
        }
    }

    /**
     * Triggered when the subsection is selected
     *
     * @param level         menu level of the subsection being selected, 0 if not provided
     * @param parenthood    parents of this subsection
     * @param sectionInfo   information about the subsection itself
     */
    protected abstract void onSubsectionSelected(int level, String[] parenthood, Section sectionInfo);

    public interface Action {
        String ON_SUBSECTION_SELECTED = "on_subsection_selected";
    }

    public interface Extra {
        String MENU_LEVEL = "menu_level";
        String SUBSECTION_PARENTHOOD = "subsection_parenthood";
        String SUBSECTION_SELECTED = "subsection_selected";
    }
}
