/*
 * Paged list fragment that tracks the current page, the total page count and an in-flight flag,
 * and asks subclasses to fetch a page through onLoadPage. onCreate calls initData, and
 * onActivityCreated resets the flag and calls loadData. onRecyclerViewReady sets up layout,
 * spacing and views, then wraps the adapter so the inherited load-more view becomes a footer.
 * Refresh loads page 1, and scrolling or tapping the footer moves to the next page. Subclasses
 * report success through onPageLoaded, which takes the total from the result, or failure through
 * retry, which steps the page back.
 */
package app.live.ui;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bonree.agent.android.harvest.crash.CrashTrail;

public abstract class LoadPageFooterFragment<T extends ApiResult> extends LoadPageSwipeRecyclerFragment implements NamedPage {
    private int currentPage = 1;
    private int totalPages = 1;
    private boolean loading = false;

    protected abstract void loadData(Bundle savedInstanceState);

    protected abstract void initView();

    protected abstract void initData();

    protected abstract RecyclerView.Adapter createAdapter();

    protected abstract void onDataLoaded(T data);

    protected abstract void onLoadPage(int page);

    /**
     * Hook run last in onRecyclerViewReady, after the adapter and footer are in place. It exists
     * because the inherited hook is final here.
     */
    protected void onRecyclerViewReady2(
            RecyclerView recyclerView,
            Bundle savedInstanceState
    ) {
    }

    protected void setupLayoutManager(RecyclerView recyclerView) {
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        // Children are recycled when the recycler detaches.
        linearLayoutManager.setRecycleChildrenOnDetach(true);
        recyclerView.setLayoutManager(linearLayoutManager);
    }

    @Override
    public final void onRecyclerViewReady(
            RecyclerView recyclerView,
            @Nullable Bundle savedInstanceState
    ) {
        super.onRecyclerViewReady(recyclerView, savedInstanceState);
        setupLayoutManager(recyclerView);
        setupItemDecoration(recyclerView);
        initView();

        // Without wrapping, the footer is never added to the list, though it still exists and its
        // state methods still run.
        if (shouldWrapAdapter()) {
            final HeaderAdapter wrapperAdapter = new HeaderAdapter(createAdapter());
            recyclerView.setAdapter(wrapperAdapter);
            wrapperAdapter.addFooterView(loadMoreView);
        } else {
            recyclerView.setAdapter(createAdapter());
        }
        // The footer starts hidden.
        hideLoadMore();
        onRecyclerViewReady2(recyclerView, savedInstanceState);
    }

    protected boolean shouldWrapAdapter() {
        return true;
    }

    protected void setupItemDecoration(RecyclerView recyclerView) {
        // Each item gets this gap on its left, right and top; the footer gets no top gap.
        final int spacing = (int) getResources().getDimension(R.dimen.live_default_gap);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(
                    Rect outRect,
                    View view,
                    RecyclerView parent,
                    RecyclerView.State state
            ) {
                outRect.left = spacing;
                outRect.right = spacing;
                if (view != loadMoreView) {
                    outRect.top = spacing;
                } else {
                    outRect.top = 0;
                }
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Reset here so a recreated activity does not leave the fragment stuck with a flag set by
        // an earlier load.
        loading = false;
        loadData(savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }


    @Override
    public void markRefreshStart() {
        super.markRefreshStart();
        // A pull-to-refresh restarts from page 1 but is dropped if a load is already in flight.
        loadPage(1);
    }

    protected boolean isAdapterEmpty() {
        return createAdapter().getItemCount() == 0;
    }

    @Override
    public void showLoadError() {
        super.showLoadError();
        if (loadMoreView != null) {
            loadMoreView.setClickable(false);
        }
    }

    @Override
    public void showEmptyHint() {
        super.showEmptyHint();
        if (loadMoreView != null) {
            loadMoreView.setClickable(false);
        }
    }

    public void showLoadingState() {
        showEmptyView(R.drawable.ic_loading, true);
    }

    /**
     * Tapping the loading view always reloads page 1. With loading false, the hint text is hidden
     * instead of showing empty tips.
     */
    public void showEmptyView(int loadingImageId, boolean loading) {
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
            loadingView.setImageResource(loadingImageId);
            if (loading) loadingView.showEmptyTips();
            else hideLoadingHint();
            loadingView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    CrashTrail.getInstance().onClickEventEnter(v, LoadPageFooterFragment.class);
                    loadPage(1);
                }
            });
        }
    }

    public void hideEmptyView() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    protected void hideLoadingHint() {
        if (loadingView != null) {
            loadingView.findViewById(R.id.bili_app_loading_hint).setVisibility(View.GONE);
        }
    }

    @Override
    public void showLoadMore() {
        super.showLoadMore();
        if (loadMoreView != null) {
            loadMoreView.setClickable(true);
        }
    }

    /**
     * The flag serialises requests: while a page is in flight, further calls are dropped,
     * refreshes included. Each load must end with onPageLoaded or retry, or no later page can
     * start.
     */
    protected void loadPage(int page) {
        if (!loading) {
            loading = true;
            currentPage = page;
            onLoadPage(currentPage);
        }
    }

    @Override
    protected boolean canLoadMore() {
        return !loading;
    }

    /**
     * Failure path. Example: a failure on page 3 clears the flag, lowers currentPage to 2 and
     * shows the footer, so a tap requests page 3 again. On page 1, the loading view is shown if
     * isAdapterEmpty reports no items; otherwise a toast appears.
     */
    public final void retry() {
        loading = false;
        hideLoadMore();
        stopRefreshing();
        if (currentPage != 1) {
            --currentPage;
            showLoadMore();
        } else if (isAdapterEmpty()) {
            showLoading();
        } else {
            ToastUtils.showToast(getActivity(), R.string.api_error_retry);
        }
        onLoadEnd();
    }

    protected void onLoadEnd() {
    }

    @Override
    protected void onLoadMore() {
        ++currentPage;
        showLoadError();
        loadPage(currentPage);
    }

    @Override
    protected boolean hasNextPage() {
        return currentPage < totalPages;
    }

    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * Success path. Taking the total from the result lets hasNextPage follow the server count.
     * Every loading indicator is cleared before the data goes to the subclass, and the footer
     * stays hidden unless showLoadMore is called afterwards.
     */
    public final void onPageLoaded(T data) {
        loading = false;
        totalPages = data.getTotalPage();
        hideLoadMore();
        stopRefreshing();
        hideLoading();
        onDataLoaded(data);
    }

    public int getCurrentPage() {
        return currentPage;
    }

    private static final String className = "com.bilibili.bililive.videoliveplayer.ui.BaseLoadPageSwipeRecyclerWithFooterFragment";

    @Override
    public String _getName() {
        try {
            return className;
        } catch (Exception e) {
            return null;
        }
    }
}
