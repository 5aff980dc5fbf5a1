package ie.brisavia.widget;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Asks for the next page when the list is scrolled down to within VISIBLE_THRESHOLD items of its
 * end. The subclass must ignore requests while a page is already loading.
 */
public abstract class InfiniteOnScrollListener extends RecyclerView.OnScrollListener {

    static final int VISIBLE_THRESHOLD = 5;

    protected abstract void onLoadMore();

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Only a scroll towards the end can bring it closer.
        if (dy > 0 && shouldLoadMore(recyclerView)) {
            onLoadMore();
        }
    }

    /**
     * True when the last visible item is within the threshold of the end, which also holds when
     * the whole list fits on screen. A list with no linear layout manager never asks.
     */
    public boolean shouldLoadMore(RecyclerView recyclerView) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (!(layoutManager instanceof LinearLayoutManager)) {
            return false;
        }
        int itemCount = layoutManager.getItemCount();
        int lastVisible = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        return lastVisible + VISIBLE_THRESHOLD >= itemCount - 1;
    }
}
