/*
 * Checks InfiniteOnScrollListener. Its shouldLoadMore says whether the last visible row is within
 * five rows of the end, and onLoadMore is called from scroll events when it is. list builds a 100
 * px RecyclerView of 10 px rows, measured and laid out by hand, with a listener attached that
 * counts its calls in loads. Separate listeners that are not attached query shouldLoadMore
 * directly against the same view.
 */
package ie.brisavia.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The next page is asked for once the last visible row is within the threshold of the end. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InfiniteOnScrollListenerTest {
    /**
     * JUnit makes a new test instance for each test, so this count starts at zero in each one.
     */
    private int loads;

    /** Rows of 10 px in a 100 px list: rows 0 to 9 are visible at first. */
    private RecyclerView list(final int rows) {
        RecyclerView recyclerView = new RecyclerView(RuntimeEnvironment.getApplication());
        recyclerView.setLayoutManager(new LinearLayoutManager(RuntimeEnvironment.getApplication()));
        recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View row = new View(parent.getContext());
                // Rows have a fixed height of 10 px, so exactly ten fit in the 100 px list.
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 10));
                return new RecyclerView.ViewHolder(row) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return rows;
            }
        });
        // Scrolling the list triggers this listener, and each call it makes to onLoadMore adds to
        // loads.
        recyclerView.addOnScrollListener(new InfiniteOnScrollListener() {
            @Override
            protected void onLoadMore() {
                loads++;
            }
        });
        // The view belongs to no window, so it has to be measured and laid out by hand. Without
        // this, no rows would be laid out and none would be visible.
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 100, 100);
        return recyclerView;
    }

    @Test
    public void asksForMoreOnlyNearTheEnd() {
        // With 30 rows, rows 0 to 9 are visible, and 9 + 5 = 14 does not reach the last row, 29.
        RecyclerView recyclerView = list(30);
        InfiniteOnScrollListener listener = new InfiniteOnScrollListener() {
            @Override
            protected void onLoadMore() {
            }
        };
        assertFalse(listener.shouldLoadMore(recyclerView));

        // Rows 10 to 19 are now visible, and 19 + 5 = 24 is still short of 29.
        recyclerView.scrollBy(0, 100);
        assertEquals(0, loads);
        // Rows 15 to 24 visible: 24 + 5 reaches the last row, 29.
        recyclerView.scrollBy(0, 50);
        // Reaching the threshold calls onLoadMore exactly once.
        assertEquals(1, loads);
        // A listener that is not attached reads the same state through the view it is given.
        assertTrue(listener.shouldLoadMore(recyclerView));
    }

    @Test
    public void aListThatFitsAsksAtOnce() {
        // All 8 rows fit in the list: the last visible row is 7, which is the last row, so more is
        // asked for without any scrolling.
        RecyclerView recyclerView = list(8);
        InfiniteOnScrollListener listener = new InfiniteOnScrollListener() {
            @Override
            protected void onLoadMore() {
            }
        };
        assertTrue(listener.shouldLoadMore(recyclerView));
    }
}
