package app.live.ui;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Asks for the next page of a list when the user scrolls down to its last item.
 */
public class EndlessScrollListener extends RecyclerView.OnScrollListener {

    protected void onLoadMore() {
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (dy <= 0 || !(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int count = manager.getItemCount();
        if (count > 0 && manager.findLastVisibleItemPosition() >= count - 1) {
            onLoadMore();
        }
    }
}
