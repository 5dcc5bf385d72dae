/*
 * Each scroll first reports the last visible position and then decides whether to load. From
 * onLoadMore onward, loading stays true until the item count grows past the count seen at that
 * moment, so only one page is requested at a time. reset clears this state for a refreshed list.
 */
package app.live.ui;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

/**
 * Asks for the next page when the list is scrolled near its end, once per page, and reports the last item shown.
 */
public abstract class EndlessScrollListener2 extends RecyclerView.OnScrollListener {
    /**
     * Loading starts once the last visible item is within three of the end; with 20 items,
     * position 17 triggers it because 17 + 3 >= 20.
     */
    private static final int VISIBLE_THRESHOLD = 3;
    private final RecyclerView.LayoutManager layoutManager;
    private int previousTotal;
    private boolean loading;

    public EndlessScrollListener2(RecyclerView.LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public abstract void onLoadMore();

    public void onItemShown(int position) {
    }

    public int getTotalCount() {
        return layoutManager.getItemCount();
    }

    public void reset() {
        previousTotal = 0;
        loading = false;
    }

    private int findLastVisiblePosition() {
        if (layoutManager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        }
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            int last = RecyclerView.NO_POSITION;
            // A staggered grid reports one last position per span, and the largest of them is the
            // bottom-most item. Passing null lets the manager allocate the array.
            for (int position : ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null)) {
                last = Math.max(last, position);
            }
            return last;
        }
        return RecyclerView.NO_POSITION;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        int lastVisible = findLastVisiblePosition();
        if (lastVisible != RecyclerView.NO_POSITION) {
            onItemShown(lastVisible);
        }
        int total = getTotalCount();
        // A larger count means the requested page arrived. If a load adds no items, loading stays
        // true until reset.
        if (loading && total > previousTotal) {
            loading = false;
            previousTotal = total;
        }
        // Only downward scrolls (dy > 0) can trigger a load.
        if (!loading && dy > 0 && lastVisible + VISIBLE_THRESHOLD >= total) {
            loading = true;
            previousTotal = total;
            onLoadMore();
        }
    }
}
