/*
 * Base fragment for a paged list: a scroll listener watches for the adapter's last item coming
 * into view and then asks the subclass, through isLoading, canLoadMore and loadNextPage, to fetch
 * the next page. A footer view is inflated once in onRecyclerViewCreated and shows one of three
 * states: loading with a spinner, no more data, or a tappable retry that calls loadNextPage again.
 * The scroll listener is attached when the recycler view is created and removed in onDestroyView.
 * ensureLoadingView places a centered, hidden loading indicator into a FrameLayout parent.
 */
package app.live.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bonree.agent.android.harvest.crash.CrashTrail;

import tv.danmaku.bili.widget.LoadingImageView;

abstract public class BaseLoadPageSwipeRecyclerViewFragment extends BaseSwipeRecyclerViewFragment
        implements NamedPage {
    private static final String pageClassName = "com.bilibili.column.ui.base.BaseLoadPageSwipeRecyclerViewFragment";

    /**
     * Runs on every scroll event and loads only when isLoading() returns true, the last attached
     * child is the adapter's last item, and canLoadMore() agrees. With 20 items, a last child at
     * adapter position 19 triggers loadNextPage; a last child at position 18 does nothing.
     */
    protected RecyclerView.OnScrollListener loadMoreScrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            int visibleItemCount = recyclerView.getChildCount();
            if (visibleItemCount > 0 && isLoading()) {
                final View lastVisibleItem = recyclerView.getChildAt(visibleItemCount - 1);
                RecyclerView.Adapter adapter = recyclerView.getAdapter();
                if (recyclerView.getChildAdapterPosition(lastVisibleItem) == adapter.getItemCount() - 1) {
                    if (canLoadMore()) {
                        loadNextPage();
                    }
                }
            }
        }
    };

    /**
     * Shared footer row; it stays null until onRecyclerViewCreated inflates it, so every footer
     * state method checks for null first.
     */
    protected View footerView;

    protected abstract boolean isLoading();

    protected abstract boolean canLoadMore();

    protected abstract void loadNextPage();

    @Override
    public String _getName() {
        try {
            return pageClassName;
        } catch (Exception e) {
        }
        return null;
    }

    @Override
    public void onRecyclerViewCreated(RecyclerView recyclerView, @Nullable Bundle savedInstanceState) {
        super.onRecyclerViewCreated(recyclerView, savedInstanceState);
        // Inflated only once and kept when the view is recreated; the parent is passed only so
        // layout params resolve, and the view is not attached to it.
        if (footerView == null) {
            footerView = LayoutInflater.from(getContext()).inflate(R.layout.page_recycler_view_item_layout, (ViewGroup) getView(), false);
            hideFooter();
        }
        // Paired with the removal in onDestroyView.
        recyclerView.addOnScrollListener(loadMoreScrollListener);
    }
    @Override
    public void ensureLoadingView(ViewGroup parent) {
        // Does nothing for a parent that is not a FrameLayout. An existing indicator is detached
        // from its current parent first, because addView throws for a view that already has a
        // parent.
        if (parent instanceof FrameLayout) {
            if (loadingView != null) {
                if (loadingView.getParent() != null) {
                    ViewGroup viewGroup = (ViewGroup) loadingView.getParent();
                    viewGroup.removeView(loadingView);
                }
                parent.addView(loadingView);
            } else {
                loadingView = new LoadingImageView(parent.getContext());
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.CENTER;
                loadingView.setLayoutParams(layoutParams);
                loadingView.setVisibility(View.GONE);
                parent.addView(loadingView);
            }
        }
    }

    public void hideFooter() {
        if (footerView != null) {
            footerView.setVisibility(View.GONE);
        }
    }

    public void showLoading4() {
        if (footerView != null) {
            // Clearing the listener means taps on the footer do nothing while a page is loading.
            footerView.setOnClickListener(null);
            footerView.setVisibility(View.VISIBLE);
            footerView.findViewById(R.id.progress_bar).setVisibility(View.VISIBLE);
            ((TextView) footerView.findViewById(R.id.text)).setText(R.string.loading5);
        }
    }

    public void showEmptyState() {
        if (footerView != null) {
            footerView.setOnClickListener(null);
            footerView.setVisibility(View.VISIBLE);
            footerView.findViewById(R.id.progress_bar).setVisibility(View.GONE);
            ((TextView) footerView.findViewById(R.id.text)).setText(R.string.no_more_data);
        }
    }

    public void showRetry() {
        if (footerView != null) {
            // Only the retry state makes the footer clickable; a tap goes through onRetry to
            // loadNextPage.
            footerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    CrashTrail.getInstance().onClickEventEnter(v, BaseLoadPageSwipeRecyclerViewFragment.class);
                    onRetry();
                }
            });
            footerView.setVisibility(View.VISIBLE);
            footerView.findViewById(R.id.progress_bar).setVisibility(View.GONE);
            ((TextView) footerView.findViewById(R.id.text)).setText(R.string.loading6);
        }
    }

    void onRetry() {
        loadNextPage();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (getRecyclerView() != null) {
            getRecyclerView().removeOnScrollListener(loadMoreScrollListener);
        }
    }
}
