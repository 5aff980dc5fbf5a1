package ie.brisavia.widget.listitemprovider;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import ie.independent.sundayworld.R;

/**
 * List Item Provider responsible for Progress item management
 */
public class ProgressProvider extends ListItemProvider {

    /**
     * {@inheritDoc}
     */
    @Override
    ViewType getViewType() {
        // Stateless row showing a loading indicator. Every instance has the same view type and
        // layout.
        return ViewType.VIEW_TYPE_PROGRESS;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ViewHolderBuilder getViewHolderBuilder() {
        return new ViewHolderBuilder() {
            @Override
            public RecyclerView.ViewHolder getViewHolder(LayoutInflater layoutInflater, ViewGroup parent) {
                return new ProgressViewHolder(layoutInflater.inflate(R.layout.layout_article_list_progress, parent, false));
            }
        };
    }

    /**
     * Nothing to do for the progress - nothing to update!
     */
    @Override
    void updateViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        //Nothing to do for the progress - nothing to update!
    }

    /**
     * Keeps the bar reference, but nothing updates it after inflation.
     */
    private static class ProgressViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBarItemLoading;

        ProgressViewHolder(View rootView) {
            super(rootView);
            progressBarItemLoading = (ProgressBar) rootView.findViewById(R.id.progressBar_itemLoading);
        }
    }
}
