/*
 * When scrolling settles, takes the layout manager's first and last visible positions. Either end
 * item is dropped when its view type has a registered height and less than half of it shows. The
 * remaining range is reported with the list's on-screen rect. The last reported range is
 * remembered, so the same range is not reported twice until reset.
 */
package app.live.ui;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;

/**
 * Reports which items of a list are on screen each time its scrolling stops, once per new range. An item of a type
 * given a height counts only when at least half of that height shows.
 */
public class ExposureTracker extends RecyclerView.OnScrollListener {
    /**
     * Maps a view type to its full item height in pixels. Types with no entry count as exposed
     * whenever their view is laid out.
     */
    private final SparseIntArray itemHeights = new SparseIntArray();
    private ExposureListener listener;
    private int lastFirst = -1;
    private int lastLast = -1;

    public ExposureTracker(Context context) {
    }

    public void setListener(ExposureListener listener) {
        this.listener = listener;
    }

    public void setItemHeight(int viewType, int height) {
        itemHeights.put(viewType, height);
    }

    /** Forgets the range last reported, so that the next stop reports again. */
    public void reset() {
        lastFirst = -1;
        lastLast = -1;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // Reports only when scrolling goes idle. GridLayoutManager extends LinearLayoutManager, so
        // grids pass this check too.
        if (newState != RecyclerView.SCROLL_STATE_IDLE || listener == null
                || !(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int first = layoutManager.findFirstVisibleItemPosition();
        int last = layoutManager.findLastVisibleItemPosition();
        if (first < 0 || last < first) {
            return;
        }
        Rect visible = new Rect();
        // The list's rect in screen coordinates, passed to the listener unchanged.
        recyclerView.getGlobalVisibleRect(visible);
        // Only the two ends are trimmed, one step each, and middle items are taken as shown. For
        // example, visible 4..9 with item 4 showing 30 of its 100 px reports 5..9.
        if (!isExposed(recyclerView, layoutManager.findViewByPosition(first))) {
            first++;
        }
        // When the first and last were the same item and it was just dropped, last is already
        // below first, so the second check is skipped.
        if (last >= first && !isExposed(recyclerView, layoutManager.findViewByPosition(last))) {
            last--;
        }
        // Nothing is reported when every visible item was dropped or the range equals the last one
        // reported.
        if (last < first || first == lastFirst && last == lastLast) {
            return;
        }
        lastFirst = first;
        lastLast = last;
        listener.onItemVisible(first, last, visible);
    }

    private boolean isExposed(RecyclerView recyclerView, View item) {
        if (item == null) {
            return false;
        }
        int height = itemHeights.get(recyclerView.getChildViewHolder(item).getItemViewType(), 0);
        if (height <= 0) {
            return true;
        }
        Rect shown = new Rect();
        // getLocalVisibleRect is false when no part of the item shows. A 100 px type needs at
        // least 50 visible px, since 50 * 2 >= 100.
        return item.getLocalVisibleRect(shown) && shown.height() * 2 >= height;
    }

    public interface ExposureListener {
        void onItemVisible(int startPosition, int lastVisibleItem, Rect rect);
    }
}
