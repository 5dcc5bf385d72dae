/*
 * Pauses the shared image pipeline while a RecyclerView is dragged or settling and resumes it when
 * scrolling stops.
 */
package app.live.ui;

import android.support.v7.widget.RecyclerView;

public class ScrollPauseListener extends RecyclerView.OnScrollListener {
    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // 0 is RecyclerView's idle scroll state.
        if (newState == 0) {
            ImageLoader2.getInstance().resumeRequests();
        } else {
            ImageLoader2.getInstance().pauseRequests();
        }
    }
}
