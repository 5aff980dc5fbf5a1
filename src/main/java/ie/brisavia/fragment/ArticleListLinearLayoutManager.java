package ie.brisavia.fragment;

import android.content.Context;
import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Layout manager of the article lists. The adapter shares the fragment's provider list, so a
 * change made to the list before its notify call can reach a layout pass; RecyclerView then throws
 * "Inconsistency detected". That pass is skipped and logged, and the notify that follows lays the
 * list out again.
 */
public class ArticleListLinearLayoutManager extends LinearLayoutManager {

    private static final String TAG = "ArticleListLayoutManager";

    public ArticleListLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Log.e(TAG, "Layout skipped, adapter and list out of step", e);
        }
    }
}
