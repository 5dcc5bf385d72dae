/*
 * Shows one cinema category tab as a six-column grid with swipe-to-refresh. The category's tab
 * data is fetched first, and only when that succeeds does the first page of videos load; later
 * pages load when the endless scroll listener fires. The CinemaSubItem passed in the arguments
 * Bundle picks which tab endpoint is called and supplies the id used for video paging. The adapter
 * is created in onCreate and shared with the span lookup, item decoration and scroll listener,
 * which all read it through this fragment, so it must exist before onRecyclerViewCreated wires
 * them up.
 */
package app.live.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bilibili.bangumi.api.BangumiApiService;
import com.bilibili.bangumi.api.BangumiCinemaTab;
import com.bilibili.bangumi.api.BangumiUgcVideo;
import com.bilibili.bangumi.ui.cinema.CinemaSubItem;
import com.bilibili.bangumi.widget.FixedGridLayoutManager;

import java.util.List;

public class CinemaCommonFragment extends BaseSwipeRecyclerViewFragment implements NamedPage, HolderAttachListener {
    /**
     * Package-visible so the span lookup, decoration and scroll listener can reach it; the null
     * check in onCreate keeps an adapter that is already set.
     */
    CinemaTabAdapter adapter;
    private static final String CLASS_NAME = "com.bilibili.bangumi.ui.cinema.BangumiCinemaCommonFragment";
    /**
     * Bundle key used by both newArguments and onCreate, so the sub-item round-trips only while
     * both use this constant.
     */
    private static final String itemArgKey = StringDecoder.decode(new byte[]{});
    private CinemaSubItem subItem;
    private boolean loading;
    /**
     * 1-based page index sent to the video API: reset to 1 for a first load, raised before each
     * load-more request and lowered again if that request fails.
     */
    private int page;
    /**
     * True while a video request is in flight; both the success and error callbacks clear it.
     */
    private boolean requesting;
    /**
     * Records whether the latest video response had no entries; a null list and an empty list
     * count the same.
     */
    private boolean empty;
    private BangumiApiService apiService;

    /**
     * Factory used by the pager: the sub-item travels in the arguments Bundle, so it survives the
     * framework re-creating the fragment, and onCreate reads it back.
     */
    public static CinemaCommonFragment newInstance(CinemaSubItem subItem) {
        CinemaCommonFragment fragment = new CinemaCommonFragment();
        fragment.setArguments(newArguments(subItem));
        return fragment;
    }

    private void setupRecyclerView(RecyclerView recyclerView) {
        // Six spans per row; the span lookup returns 6, 3 or 2, which gives full-width cells, two
        // per row or three per row.
        GridLayoutManager layoutManager = new FixedGridLayoutManager(getActivity(), 6);
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setSpanSizeLookup(new CinemaCommonSpanSizeLookup(this));
        final int gridSpacing = getResources().getDimensionPixelSize(R.dimen.bangumi_main_ugc_grid_spacing_2);
        final int rowSpacing = getResources().getDimensionPixelSize(R.dimen.bangumi_main_ugc_grid_row_spacing_2);
        final int edgeSpacing = getResources().getDimensionPixelSize(R.dimen.bangumi_main_ugc_grid_edge_spacing_2);
        final int footerSpacing = getResources().getDimensionPixelSize(R.dimen.bangumi_main_ugc_swipe_footer_spacing);
        // The grid size 6 here, like the 6 hard-coded in the decoration's column math, has to stay
        // equal to the layout manager's span count.
        recyclerView.addItemDecoration(new CinemaCommonItemDecoration(this, edgeSpacing, 6, edgeSpacing, footerSpacing, rowSpacing, gridSpacing));
        // The adapter must already exist from onCreate; the scroll listener asks for more only
        // once the adapter holds more than one item.
        recyclerView.setAdapter(adapter);
        EndlessScrollListener scrollListener = new CinemaCommonScrollListener(this);
        recyclerView.addOnScrollListener(scrollListener);
        adapter.setHolderAttachListener(this);
    }

    /**
     * Shared by first-page and next-page loads. loadMore=false resets to page 1, and loadMore=true
     * advances the page so the adapter appends. Example: after pages 1 and 2, a load-more asks for
     * page 3; if it fails, page returns to 2, so the next scroll asks for page 3 again.
     */
    private void loadVideos(final boolean loadMore) {
        requesting = true;
        if (loadMore) {
            page++;
        } else {
            page = 1;
        }
        // The request is keyed by the sub-item id, so subItem must have been read in onCreate
        // before any video load.
        MovieApi.getUgcVideos(subItem.id, page, new ApiCallback4<List<BangumiUgcVideo>>() {
            @Override
            public void onError(Throwable t) {
                requesting = false;
                // Only a load-more failure rolls the page back and shows the footer error; a
                // failed first page leaves the current list as it is.
                if (loadMore) {
                    page--;
                    adapter.showFooterError();
                }
            }

            @Override
            public void onDataSuccess(List<BangumiUgcVideo> videos) {
                requesting = false;
                // A null or empty page switches the footer to its no-data state, and nothing is
                // appended.
                empty = videos == null || videos.isEmpty();
                if (adapter != null) {
                    if (!empty) {
                        // loadMore is passed through so the adapter can tell an append from a
                        // replace; notifySectionData then rebuilds the sections.
                        adapter.addUgcVideos(videos, loadMore);
                        adapter.notifySectionData();
                    } else {
                        adapter.showFooterNoData();
                    }
                }
            }

            @Override
            public boolean isCancel() {
                // Callbacks are dropped once the fragment has no activity or its activity is
                // dying, so views are not touched after teardown.
                return getActivity() == null || activityDie();
            }
        });
    }

    static Bundle newArguments(CinemaSubItem subItem) {
        Bundle arguments = new Bundle();
        arguments.putParcelable(itemArgKey, subItem);
        return arguments;
    }

    /**
     * Fetches the header data for this category tab. The loading flag drops a second call while
     * one is pending, for example a pull-to-refresh during the first load. Success shows the list
     * and chains loadFirstPage; an error hides the list and calls showProgress.
     */
    private void loadTabs() {
        if (this.loading) {
            return;
        }
        this.loading = true;
        hideProgress();
        ApiCallback<BangumiCinemaTab> tabApiCallback = new ApiCallback<BangumiCinemaTab>() {
            @Override
            public void onDataSuccess(BangumiCinemaTab result) {
                stopRefreshing();
                loading = false;
                if (getRecyclerView() != null) {
                    getRecyclerView().setVisibility(View.VISIBLE);
                }
                if (CinemaCommonFragment.this.adapter != null) {
                    adapter.setTab(result);
                    adapter.notifySectionData();
                }
                loadFirstPage();
            }

            @Override
            public void onError(Throwable tr) {
                stopRefreshing();
                loading = false;
                if (getRecyclerView() != null) {
                    getRecyclerView().setVisibility(View.GONE);
                }
                CinemaCommonFragment.this.showProgress();
            }

            @Override
            public boolean isCancel() {
                // loading is cleared whenever the cancel check runs, whatever that check returns.
                loading = false;
                return CinemaCommonFragment.this.activityDie();
            }
        };
        // The sub-item type chooses the endpoint; a type that matches no branch makes no request.
        if (subItem != null) {
            String type = subItem.type;
            if (StringDecoder.decode(new byte[]{}).equals(type)) {
                getApiService().getCinemaMovie().enqueue(tabApiCallback);
            } else if ("".equals(type)) {
                getApiService().getCinemaTv().enqueue(tabApiCallback);
            } else if ("doc".equals(type)) {
                getApiService().getCinemaDocumentary().enqueue(tabApiCallback);
            }
        }
    }

    private void loadFirstPage() {
        loadVideos(false);
    }

    /**
     * Entry point for the scroll listener.
     */
    final void loadNextPage() {
        loadVideos(true);
    }

    /**
     * Returns the fixed class-name constant as this page's name.
     */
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
        // Setup runs before loadTabs so the adapter is already attached when the callbacks call
        // into it; startRefreshing shows the indicator that the tab callbacks stop.
        setupRecyclerView(recyclerView);
        startRefreshing();
        loadTabs();
        // Reports a page click whose name is picked by the same type switch that loadTabs uses.
        if (subItem != null) {
            String pageName = "";
            String type = subItem.type;
            if (StringDecoder.decode(new byte[]{}).equals(type)) {
                pageName = StringDecoder.decode(new byte[]{});
            } else if ("".equals(type)) {
                pageName = StringDecoder.decode(new byte[]{});
            } else if ("doc".equals(type)) {
                pageName = StringDecoder.decode(new byte[]{});
            }
            BangumiReporter.reportPageClick(pageName);
        }
    }

    /**
     * Attaching a holder triggers no work in this fragment.
     */
    @Override
    public void onHolderAttached(BaseViewHolder holder) {
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh restarts from the tab request, which in turn reloads page 1 of the
        // videos.
        super.onRefresh();
        loadTabs();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // getArguments must be non-null, which holds when the fragment is built through
        // newInstance.
        subItem = arguments.getParcelable(itemArgKey);
        if (adapter == null) {
            adapter = new CinemaTabAdapter(subItem);
        }
    }

    @Override
    public void onDestroyView() {
        // Stops the refresh indicator and the banner's flipping before the view goes; the adapter
        // itself outlives the view.
        stopRefreshing();
        if (this.adapter != null) {
            adapter.releaseBannerHolder();
        }
        super.onDestroyView();
    }
}
