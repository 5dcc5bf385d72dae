/*
 * Scroll listener for a list whose first visible row may be a LoadingView: on each scroll it
 * passes that row the distance from its top to the list's bottom edge as pull progress, for
 * example a height of 1000 and a top of 200 give 800, and it does nothing with a layout manager
 * that is not a LinearLayoutManager or when no item is visible.
 */
package app.live.ui;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class HeaderOffsetListener extends RecyclerView.OnScrollListener {

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            int firstPosition = linearLayoutManager.findFirstVisibleItemPosition();
            if (firstPosition != -1) {
                View first = linearLayoutManager.findViewByPosition(firstPosition);
                if (first != null) {
                    if (first instanceof LoadingView) {
                        int offset = recyclerView.getHeight() - first.getTop();
                        ((LoadingView) first).setPullProgress(offset);
                    }
                }
            }
        }
    }
}
