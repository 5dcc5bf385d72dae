package app.live.ui;

import android.support.v7.widget.RecyclerView;

/**
 * Holds image requests back while a list flings and lets them go once it rests.
 */
public class RecyclerScrollListener extends RecyclerView.OnScrollListener {

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            ImageLoader2.getInstance().resumeRequests();
        } else {
            ImageLoader2.getInstance().pauseRequests();
        }
    }
}
