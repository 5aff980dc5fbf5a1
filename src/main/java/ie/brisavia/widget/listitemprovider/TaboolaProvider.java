package ie.brisavia.widget.listitemprovider;

import androidx.recyclerview.widget.RecyclerView;

import ie.brisavia.model.generalconfig.Section;

/**
 * List Item Provider responsible for Taboola item management
 */
public class TaboolaProvider extends ListItemProvider {
    /**
     * Initialise Taboola Provider with Section
     * @param section associated with Taboola provider
     */
    public TaboolaProvider(Section section) {

    }

    /**
     * {@inheritDoc}
     */
    @Override
    ViewType getViewType() {
        //TODO: Implement
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ViewHolderBuilder getViewHolderBuilder() {
        //TODO: Implement
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    void updateViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        //TODO: Implement
    }
}
