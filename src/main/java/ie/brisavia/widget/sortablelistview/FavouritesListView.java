package ie.brisavia.widget.sortablelistview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import ie.brisavia.model.generalconfig.Favourite;

import java.util.List;

/**
 * List of favourites the user reorders: touch and hold a row, drag it, let go. The row moves in
 * the item list (the same list the adapter shows) as the finger passes other rows, and the
 * adapter is notified after each move. The first row is fixed: it cannot be picked up and nothing
 * can be moved above it.
 */
public class FavouritesListView extends ListView {

    private List<Favourite> itemList;
    // Position of the row being dragged, INVALID_POSITION when no drag is going on.
    private int dragPosition = INVALID_POSITION;

    public FavouritesListView(Context context) {
        super(context);
        init();
    }

    public FavouritesListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FavouritesListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (itemList == null || position <= 0 || position >= itemList.size()) {
                    return false;
                }
                dragPosition = position;
                setItemChecked(position, true);
                return true;
            }
        });
    }

    /**
     * The list the adapter shows, which the drag reorders in place.
     */
    public void setItemList(List<Favourite> itemList) {
        this.itemList = itemList;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (dragPosition == INVALID_POSITION) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                int target = pointToPosition((int) event.getX(), (int) event.getY());
                if (target > 0 && target != dragPosition && target < itemList.size()) {
                    moveItem(dragPosition, target);
                    dragPosition = target;
                    setItemChecked(target, true);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragPosition = INVALID_POSITION;
                clearChoices();
                requestLayout();
                // Lets the list end its own touch handling (pressed state, long-press check).
                event.setAction(MotionEvent.ACTION_CANCEL);
                return super.onTouchEvent(event);
            default:
                return true;
        }
    }

    void moveItem(int from, int to) {
        itemList.add(to, itemList.remove(from));
        if (getAdapter() instanceof BaseAdapter) {
            ((BaseAdapter) getAdapter()).notifyDataSetChanged();
        }
    }
}
