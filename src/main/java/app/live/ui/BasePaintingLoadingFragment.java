/*
 * Fragment base for the two-column painting grid: staggered layout, endless scrolling and a retry
 * tip when a load fails on an empty list. The refresh layout comes from
 * BaseRefreshFragment.onViewCreated, and contexts come from getContext. Subclasses assign
 * recyclerView and loadingView, call initRecyclerView, and implement onLoadMore, onRetry and
 * getListCount. onRefresh resets the scroll listener and then runs the parent's refresh, which
 * calls loadNextPage. setRefreshEnabled and hideLoading also cancel a running refresh animation,
 * and isActivityGone counts a detached fragment as gone.
 */
package app.live.ui;

import android.support.annotation.CallSuper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.bilibili.bilibililive.uibase.widget.LoadingImageView;

public abstract class BasePaintingLoadingFragment extends BaseRefreshFragment implements PaintingListView, NamedPage {

    private static final String PAGE_NAME;

    protected RecyclerView recyclerView;

    protected LoadingImageView loadingView;

    /**
     * Protected so subclasses can reach it; it is created in initRecyclerView and dereferenced in
     * onRefresh, so that call must come first.
     */
    protected EndlessScrollListener2 scrollListener;

    static {
        PAGE_NAME = "com.bilibili.bililive.painting.base.BasePaintingLoadingFragment";
    }

    /**
     * Reports the fixed name set in the static block, as NamedPage requires.
     */
    @Override
    public String _getName() {
        try {
            return BasePaintingLoadingFragment.PAGE_NAME;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void setRefreshEnabled(boolean enabled) {
        // PaintingLoadPresenter disables refresh while loading more; a spinner that is still
        // showing is cleared at that point as well.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        refreshLayout.setEnabled(enabled);
    }

    /**
     * recyclerView must already be assigned by the subclass; this builds a two-column vertical
     * grid whose items keep their columns.
     */
    protected void initRecyclerView() {
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        recyclerView.setLayoutManager(layoutManager);

        // Forwards the listener's load-more and total-count requests to this fragment's abstract
        // hooks.
        scrollListener = new EndlessScrollListener2(layoutManager) {
            @Override
            public void onLoadMore() {
                BasePaintingLoadingFragment.this.onLoadMore();
            }

            @Override
            public int getTotalCount() {
                return BasePaintingLoadingFragment.this.getListCount();
            }
        };
        recyclerView.addOnScrollListener(scrollListener);
        // Invalidates decorations once scrolling stops so item spacing is recomputed for the
        // settled layout.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    recyclerView.invalidateItemDecorations();
                }
            }
        });
        // getContext must be non-null here, so this has to run while the fragment is attached.
        recyclerView.addItemDecoration(new GridSpacingDecoration(DisplayUtils.dpToPx(getContext(), 10), 2, getContext()));
    }

    @CallSuper
    @Override
    public void onRefresh() {
        // The reset comes before super.onRefresh, which calls loadNextPage, so the reload starts
        // with fresh scroll state.
        scrollListener.reset();
        super.onRefresh();
    }


    protected abstract void onLoadMore();
    protected abstract void onRetry();
    protected abstract int getListCount();

    @Override
    public void hideLoading() {
        // refreshLayout is still null before onViewCreated, hence the check; a running refresh is
        // stopped so only the loading view animates.
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        // Starts the loading animation; the presenter calls this before fetching the first page.
        loadingView.showLoading();
    }

    @Override
    public void showLoading() {
        // Stops the animation and clears tips once data arrives.
        loadingView.stopLoading();
        loadingView.hideTips();
    }

    @Override
    public void stopRefresh() {
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void showNetworkError() {
        loadingView.showImageTips(ImageUrls.emptyImage, R.string.error_network, ResourceUtils.getColor(getContext(), R.color.text_secondary_color),
                200, 200);
    }

    @Override
    public void showLoadError() {
        refreshLayout.setRefreshing(false);
        // The retry tip is shown only when the list is empty or has no adapter, so existing items
        // stay visible after a later-page error.
        if (recyclerView.getAdapter() == null || getListCount() <= 0) {
            String retryMsg = getString(R.string.painting_text_err_load);
            // The last four characters of the message become the clickable retry link.
            loadingView.showTextTips(R.string.painting_text_err_load, ResourceUtils.getColor(getContext(), R.color.text_secondary_color),
                    TextSpanUtils.buildSpannable(retryMsg, retryMsg.length() - 4, retryMsg.length(), new RetrySpan()));
        }
    }

    @Override
    public boolean isActivityGone() {
        // getActivity returns null once the fragment is detached, so that case counts as gone as
        // well as a finishing activity.
        if (getActivity() == null || getActivity().isFinishing()) {
            return true;
        }
        return false;
    }

    /**
     * Inner so a tap reaches the fragment's onRetry; coloured with the v3 accent and not
     * underlined, because updateDrawState is replaced without calling super.
     */
    class RetrySpan extends ClickableSpan {
        private RetrySpan() {}

        @Override
        public void onClick(View widget) {
            onRetry();
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(AndroidCompat.getColorCompat(getApplicationContext(), R.color.colorAccent_v3));
        }
    }
}
