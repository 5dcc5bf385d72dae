/*
 * Reports a RecyclerView's visible row range each time scrolling comes to rest. attach registers
 * the controller as a scroll listener, leaving any earlier list first, and release removes it.
 * Positions are read only through a LinearLayoutManager.
 */
package app.live.ui;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/** Tells its listener which rows of a list came to rest on screen, so that the pages they open can be preloaded. */
public class PreloadController extends RecyclerView.OnScrollListener {
    public interface Listener {
        void onItemRangeVisible(int firstVisiblePosition, int lastVisiblePosition);
    }

    private Listener listener;
    private RecyclerView recyclerView;

    /**
     * Each call makes a new controller; nothing is shared between callers.
     */
    public static PreloadController getInstance() {
        return new PreloadController();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void attach(RecyclerView recyclerView) {
        // Releasing first keeps one controller from listening to two lists at once.
        release();
        this.recyclerView = recyclerView;
        recyclerView.addOnScrollListener(this);
    }

    public void release() {
        if (recyclerView != null) {
            recyclerView.removeOnScrollListener(this);
            recyclerView = null;
        }
    }

    /** The first row shown, -1 when no list is attached or shown. */
    public int getFirstVisiblePosition() {
        LinearLayoutManager manager = layoutManager();
        return manager == null ? -1 : manager.findFirstVisibleItemPosition();
    }

    public int getLastVisiblePosition() {
        LinearLayoutManager manager = layoutManager();
        return manager == null ? -1 : manager.findLastVisibleItemPosition();
    }

    /**
     * Any other kind of layout manager, or no attached list, gives null, which the position
     * getters turn into -1.
     */
    private LinearLayoutManager layoutManager() {
        if (recyclerView != null && recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            return (LinearLayoutManager) recyclerView.getLayoutManager();
        }
        return null;
    }

    @Override
    public void onScrollStateChanged(RecyclerView view, int newState) {
        // Only the idle state counts. A first position of -1 (no rows, or an unsupported manager)
        // is skipped, so the listener never gets a negative range. Example: rows 3 to 7 on screen
        // when a fling stops give onItemRangeVisible(3, 7).
        if (newState == RecyclerView.SCROLL_STATE_IDLE && listener != null && getFirstVisiblePosition() >= 0) {
            listener.onItemRangeVisible(getFirstVisiblePosition(), getLastVisiblePosition());
        }
    }
}
