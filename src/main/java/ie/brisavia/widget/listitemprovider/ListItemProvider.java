package ie.brisavia.widget.listitemprovider;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.UUID;

/**
 * Base for list rows: each provider holds one item's data and knows its view type, holder builder
 * and optional fallback.
 */
public abstract class ListItemProvider<V extends RecyclerView.ViewHolder> {
    /**
     * @return The view type that should be displayed
     */
    abstract ViewType getViewType();

    /**
     * @return The builder that creates the view holder for this provider
     */
    public abstract ViewHolderBuilder<V> getViewHolderBuilder();

    /**
     * Each time the data within the Provider changes we must also update the
     * ViewHolder.
     *
     * The job of this function is to take whatever data exists in the
     * ViewProvider and apply it to the holder.
     *
     * @param holder   The view holder to update
     * @param position The position of the item we want to update
     */
    abstract void updateViewHolder(V holder, int position);

    /**
     * Zero means no id has been assigned yet.
     */
    private long mItemId = 0;

    /**
     * The adapter's int view types are these ordinals, so reordering entries changes every value.
     */
    public enum ViewType {
        VIEW_TYPE_ARTICLE,
        VIEW_TYPE_BANNER,
        VIEW_TYPE_PROGRESS,
        VIEW_TYPE_MPU_AD,
        VIEW_TYPE_OUTBRAIN,
        VIEW_TYPE_SUBSECTION,
        VIEW_TYPE_LARGE_ARTICLE,
        VIEW_TYPE_WIDGET,
        VIEW_TYPE_MPU,
        VIEW_TYPE_TABOOLA,
        VIEW_TYPE_SUBSECTION_HEADER,
        VIEW_TYPE_SPONSORED_ARTICLE,
        VIEW_TYPE_GOOGLE_SPONSORED_ARTICLE,
        VIEW_TYPE_HOME_DELIVERY_SUBSCRIBE,
        VIEW_TYPE_SUBSCRIBER_ON_BOARDING,
    }

    /**
     * Interface to provide the listener access to detect when updateViewHolder
     * events have occurred on a given ListItemProvider
     */
    public interface UpdateListener {
        void onUpdate(ListItemProvider<?> item);
        void onReplaceWithFallback(ListItemProvider<?> failedItem, ListItemProvider<?> fallbackItem);
    }

    private ListItemProvider<?> mFallbackProvider = null;
    private boolean mShouldSwitchToFallbackProvider = false;
    protected boolean destroyed = false;

    private UpdateListener mItemUpdateListener = null;

    /**
     * @param holder   View holder to update, must be one describe by {@link #getViewType()}
     * @param position Position in data set
     */
    public final void bind(V holder, int position, UpdateListener listener) {
        mItemUpdateListener = listener;
        if (mShouldSwitchToFallbackProvider) {
            // The listener must be non-null when a fallback switch is pending. The holder is not
            // updated; the listener swaps in the fallback and this provider is then removed.
            mItemUpdateListener.onReplaceWithFallback(this, mFallbackProvider);
            remove();
        } else {
            updateViewHolder(holder, position);
        }
    }

    /**
     * Helper function to convert the given ViewType enum to an integer
     *
     * @return The integer representation of the ViewType enum
     */
    public final int getItemViewType() {
        ViewType viewType = getViewType();
        // -1 stands for a null view type.
        return (viewType != null ? viewType.ordinal() : -1);
    }

    /**
     * This function will be called when updates are necessary for the
     * view holders that use this provider.
     */
    void callUpdateListener() {
        // Before the first bind, or after remove(), there is no listener and the update is
        // dropped.
        if (mItemUpdateListener != null) {
            mItemUpdateListener.onUpdate(this);
        }
    }

    /**
     * Marks this provider to be replaced by its fallback provider on the next bind.
     *
     * @return Whether there is a fallback provider to which to switch.
     */
    boolean switchToFallback() {
        if (mFallbackProvider != null) {
            // Only a flag: the swap happens on the next bind, which the update below requests.
            mShouldSwitchToFallbackProvider = true;
            callUpdateListener();
            return true;
        }
        return false;
    }

    @CallSuper
    public void remove() {
        // Dropping the listener makes later updates no-ops; overriding classes must call this.
        mItemUpdateListener = null;
        destroyed = true;
    }

    /**
     * Sets the provider that replaces this one once {@link #switchToFallback()} is called.
     *
     * @param fallbackProvider The provider to switch to.
     */
    public void setFallbackProvider(ListItemProvider<?> fallbackProvider) {
        mFallbackProvider = fallbackProvider;
    }

    public final long getItemId() {
        if (mItemId == 0) {
            // The id is fixed once non-zero. A hash of 0 leaves it unassigned, so the next call
            // draws a new one.
            mItemId = Math.abs(UUID.randomUUID().hashCode());
        }

        return mItemId;
    }

    public interface ViewHolderBuilder<V extends RecyclerView.ViewHolder> {
        V getViewHolder(LayoutInflater inflater, ViewGroup parent);
    }
}
