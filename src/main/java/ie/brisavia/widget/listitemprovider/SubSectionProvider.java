package ie.brisavia.widget.listitemprovider;

import androidx.recyclerview.widget.RecyclerView;

import ie.brisavia.model.generalconfig.provider.SubSectionProviderModel;

/**
 * List Item Provider responsible for Sub Section item management
 */
public class SubSectionProvider extends ListItemProvider {
    /**
     * Create Subsection Provider with SubSectionProviderModel data
     * @param providerModel data for provider
     */
    public SubSectionProvider(SubSectionProviderModel providerModel) {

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
