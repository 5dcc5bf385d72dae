/*
 * Adds a load-more footer view and a scroll trigger to the swipe recycler fragment. The footer is
 * inflated in onRecyclerViewReady, but putting it into the list is left to subclasses. Its states,
 * load error, empty and tap to load more, switch its progress bar, text and click listener. The
 * scroll listener calls onLoadMore when the last adapter item is on screen, as long as hasNextPage
 * and canLoadMore both allow it.
 */
package app.live.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bonree.agent.android.harvest.crash.CrashTrail;

public abstract class LoadPageSwipeRecyclerFragment extends BaseLiveSwipeRecyclerViewFragment implements NamedPage {
    /**
     * Null until onRecyclerViewReady runs; every state method checks for that.
     */
    protected View loadMoreView;

    protected abstract void onLoadMore();

    protected abstract boolean hasNextPage();

    protected abstract boolean canLoadMore();


    @Override
    public void onRecyclerViewReady(
            RecyclerView recyclerView,
            @Nullable Bundle savedInstanceState
    ) {
        super.onRecyclerViewReady(recyclerView, savedInstanceState);
        // Inflated against the fragment root only for layout parameters; it is not attached to it.
        loadMoreView = getLayoutInflater(savedInstanceState).inflate(R.layout.bili_app_layout_load_more, (ViewGroup) getView(), false);
        recyclerView.addOnScrollListener(new LoadMoreScrollListener());
    }

    public void hideLoadMore() {
        if (loadMoreView != null) {
            loadMoreView.setVisibility(View.GONE);
        }
    }

    /**
     * The click listener is cleared, so the footer cannot start a request in this state.
     */
    public void showLoadError() {
        if (loadMoreView != null) {
            loadMoreView.setOnClickListener(null);
            loadMoreView.setVisibility(View.VISIBLE);
            loadMoreView.findViewById(R.id.progress).setVisibility(View.VISIBLE);
            ((TextView) loadMoreView.findViewById(R.id.textView2)).setText(R.string.pgc_list_load_failed);
        }
    }

    /**
     * Like the error state but without the progress bar, and also not clickable.
     */
    public void showEmptyHint() {
        if (loadMoreView != null) {
            loadMoreView.setOnClickListener(null);
            loadMoreView.setVisibility(View.VISIBLE);
            loadMoreView.findViewById(R.id.progress).setVisibility(View.GONE);
            ((TextView) loadMoreView.findViewById(R.id.textView2)).setText(R.string.live_space_contribution_list_empty_text);
        }
    }

    /**
     * Only this state makes the footer tappable, and a tap calls onLoadMore.
     */
    public void showLoadMore() {
        if (loadMoreView != null) {
            loadMoreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    CrashTrail.getInstance().onClickEventEnter(v, LoadPageSwipeRecyclerFragment.class);
                    onLoadMore();
                }
            });
            loadMoreView.setVisibility(View.VISIBLE);
            loadMoreView.findViewById(R.id.progress).setVisibility(View.GONE);
            ((TextView) loadMoreView.findViewById(R.id.textView2)).setText(R.string.pgc_list_load_more);
        }
    }

    /**
     * Runs on every scroll event, so the cheap checks come first.
     */
    class LoadMoreScrollListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            final int childCount = recyclerView.getChildCount();
            if (childCount <= 0) return;
            // Both checks must pass. The footer fragment returns false from canLoadMore while a
            // load is in flight.
            if (!hasNextPage() || !canLoadMore()) return;

            final View childAt = recyclerView.getChildAt(childCount - 1);
            final RecyclerView.Adapter adapter = recyclerView.getAdapter();
            // Children are laid out in order, so when the last child holds the last adapter
            // position, the end of the list is on screen. With a header adapter, that position is
            // the footer. Example: with 21 rows including the footer, a last child at position 20
            // triggers a load.
            if (recyclerView.getChildAdapterPosition(childAt) == adapter.getItemCount() - 1) {
                onLoadMore();
            }
        }
    }

    private static final String className = "com.bilibili.bililive.videoliveplayer.ui.BaseLoadPageSwipeRecyclerViewFragment";

    @Override
    public String _getName() {
        try {
            return className;
        } catch (Exception e) {
            return null;
        }
    }
}
