/*
 * Shows the cinema home tab as a six-column grid with swipe-to-refresh. The home data (banners and
 * modules) is fetched first; its success starts the feed at cursor 0, and after that scrolling
 * requests more feed pages using the cursor of the last item held. The fragment keeps its own list
 * of feed items for cursors while the adapter keeps the displayed copy, and both are replaced on a
 * first page and appended on later ones. The flags loading, loadingMore and noMore gate the two
 * requests, and noMore is reset only through loadFirstPage.
 */
package app.live.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bilibili.bangumi.api.BangumiApiService;
import com.bilibili.bangumi.api.BangumiCinemaFall;
import com.bilibili.bangumi.api.BangumiCinemaTab;
import com.bilibili.bangumi.api.BangumiModule;
import com.bilibili.bangumi.widget.FixedGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class CinemaHomeFragment extends BaseSwipeRecyclerViewFragment implements NamedPage, HolderAttachListener {
    CinemaHomeAdapter adapter;
    private static final String CLASS_NAME = "com.bilibili.bangumi.ui.cinema.BangumiCinemaHomeFragment";
    /**
     * All feed items received since the last first page; only the last element is read, to supply
     * the next cursor.
     */
    private List<BangumiModule.Item> items = new ArrayList<>();
    private boolean loading;
    /**
     * True while a feed request is pending; blocks overlapping feed loads.
     */
    private boolean loadingMore;
    /**
     * Set when a feed response comes back empty; blocks further feed loads until loadFirstPage
     * clears it.
     */
    private boolean noMore;
    private BangumiApiService apiService;

    private void setupRecyclerView(RecyclerView recyclerView) {
        GridLayoutManager layoutManager = new FixedGridLayoutManager(getActivity(), 6);
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setSpanSizeLookup(new CinemaHomeSpanSizeLookup(this));
        final int gridSpacing = getResources().getDimensionPixelSize(R.dimen.bangumi_main_ugc_grid_spacing_2);
        final int rowSpacing = getResources().getDimensionPixelSize(R.dimen.bangumi_main_ugc_grid_row_spacing_2);
        final int edgeSpacing = getResources().getDimensionPixelSize(R.dimen.bangumi_main_ugc_grid_edge_spacing_2);
        final int footerSpacing = getResources().getDimensionPixelSize(R.dimen.bangumi_main_ugc_swipe_footer_spacing);
        recyclerView.addItemDecoration(new CinemaHomeItemDecoration(this, edgeSpacing, 6, edgeSpacing, footerSpacing, rowSpacing, gridSpacing));
        recyclerView.setAdapter(adapter);
        EndlessScrollListener scrollListener = new CinemaHomeScrollListener(this);
        recyclerView.addOnScrollListener(scrollListener);
        adapter.setHolderAttachListener(this);
    }

    /**
     * loadMore=false starts at cursor 0 and replaces the items; loadMore=true shows the footer
     * loading state and sends the last held item's cursor. Example: if the last item carries
     * cursor c, the request sends c and the new page is appended after it.
     */
    private void loadFall(final boolean loadMore) {
        if (loadingMore || noMore) {
            return;
        }
        loadingMore = true;
        String cursor = "0";
        if (loadMore) {
            if (adapter != null) {
                adapter.showFooterLoading();
            }
            // With no items held yet, a load-more still sends cursor 0.
            if (items != null && !items.isEmpty()) {
                cursor = items.get(items.size() - 1).cursor;
            }
        }
        getApiService().getCinemaFall(StringDecoder.decode(new byte[]{}), cursor).enqueue(new ApiCallback<BangumiCinemaFall>() {
            @Override
            public void onDataSuccess(BangumiCinemaFall fall) {
                stopRefreshing();
                loadingMore = false;
                // A null or empty response ends paging: noMore blocks later calls and the footer
                // shows no data, while items and the adapter are left unchanged.
                if (fall == null || fall.list == null || fall.list.isEmpty()) {
                    noMore = true;
                    if (adapter != null) {
                        adapter.showFooterNoData();
                    }
                    return;
                }
                // Clearing only after data has arrived keeps the old list in place when a
                // first-page request fails or returns nothing.
                if (!loadMore) {
                    items.clear();
                }
                items.addAll(fall.list);
                if (adapter != null) {
                    // setFall gets the same loadMore flag, so the adapter's list is replaced or
                    // appended in step with items.
                    adapter.setFall(loadMore, fall);
                    adapter.notifySectionData();
                }
            }

            @Override
            public void onError(Throwable tr) {
                stopRefreshing();
                loadingMore = false;
                // Only a load-more error switches the footer to its error state.
                if (loadMore && adapter != null) {
                    adapter.showFooterError();
                }
            }

            @Override
            public boolean isCancel() {
                // loadingMore is cleared whenever the cancel check runs, whatever that check
                // returns.
                loadingMore = false;
                return CinemaHomeFragment.this.activityDie();
            }
        });
    }

    /**
     * The loading flag drops repeat calls while the home request is pending. Success shows the
     * list, applies banners and modules, and chains the first feed page; an error hides the list
     * and calls showProgress.
     */
    private void loadHome() {
        if (this.loading) {
            return;
        }
        this.loading = true;
        hideProgress();
        getApiService().getCinemaHome().enqueue(new ApiCallback<BangumiCinemaTab>() {
            @Override
            public void onDataSuccess(BangumiCinemaTab result) {
                stopRefreshing();
                loading = false;
                if (getRecyclerView() != null) {
                    getRecyclerView().setVisibility(View.VISIBLE);
                }
                if (adapter != null) {
                    adapter.setTab(result);
                    adapter.notifySectionData();
                }
                // The feed starts only after the home data lands, and loadFirstPage clears noMore
                // so a refresh can page again.
                loadFirstPage();
            }

            @Override
            public void onError(Throwable tr) {
                stopRefreshing();
                loading = false;
                if (getRecyclerView() != null) {
                    getRecyclerView().setVisibility(View.GONE);
                }
                showProgress();
            }

            @Override
            public boolean isCancel() {
                loading = false;
                return CinemaHomeFragment.this.activityDie();
            }
        });
    }

    private void loadFirstPage() {
        noMore = false;
        loadFall(false);
    }

    /**
     * Entry point for the scroll listener.
     */
    final void loadNextPage() {
        loadFall(true);
    }

    @Override
    public String _getName() {
        try {
            return CLASS_NAME;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Looks the service up on first use and caches it for later calls.
     */
    public BangumiApiService getApiService() {
        if (apiService == null) {
            apiService = ServiceLocator.get(BangumiApiService.class);
        }
        return apiService;
    }

    @Override
    public void onRecyclerViewCreated(RecyclerView recyclerView, @Nullable Bundle savedInstanceState) {
        super.onRecyclerViewCreated(recyclerView, savedInstanceState);
        recyclerView.setBackgroundColor(ColorUtils3.getColor(getContext(), R.color.bangumi_swipe_primary));
        // Setup runs before loadHome so the callbacks find the adapter attached; startRefreshing
        // shows the indicator that the callbacks stop.
        setupRecyclerView(recyclerView);
        startRefreshing();
        loadHome();
        BangumiReporter.reportPageClick(StringDecoder.decode(new byte[]{}));
    }

    @Override
    public void onHolderAttached(BaseViewHolder holder) {
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads the home data, which then restarts the feed from its first page.
        super.onRefresh();
        loadHome();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An adapter that is already set is kept, so its data outlives re-creation of the view.
        if (adapter == null) {
            adapter = new CinemaHomeAdapter();
        }
    }

    @Override
    public void onDestroyView() {
        // Stops the banner's flipping before the view is torn down; the adapter is kept.
        stopRefreshing();
        if (adapter != null) {
            adapter.releaseBannerHolder();
        }
        super.onDestroyView();
    }
}
