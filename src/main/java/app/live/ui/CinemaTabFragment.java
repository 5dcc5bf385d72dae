/*
 * Hosts a tab screen whose list is a six-column grid filled from two kinds of request. An index
 * request comes first and sets the adapter's main content. When it succeeds it starts a paged
 * feed, and scrolling near the end appends more feed pages. Two flags, loading and fetching, stop
 * requests of the same kind from overlapping. reachedEnd stops paging after an empty page until
 * the next first-page load clears it. The screen also follows theme changes and clears its theme
 * subscription and banner when its view is destroyed.
 */
package app.live.ui;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.bilibili.bangumi.api.BangumiApiService;
import com.bilibili.bangumi.api.BangumiCinemaFall;
import com.bilibili.bangumi.api.BangumiCinemaTab;
import com.bilibili.bangumi.api.BangumiModule;
import com.bilibili.bangumi.widget.FixedGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class CinemaTabFragment extends BaseSwipeRecyclerViewFragment implements ThemeWatcher.Observer, PrimaryPage, Routable, NamedPage, HolderAttachListener {

    private static final String className3 = "com.bilibili.bangumi.ui.entrance.BangumiCinemaTabFragment";

    /**
     * Created once in onCreate and not cleared in onDestroyView, so a recreated view gets the same
     * adapter and its data in setupRecyclerView.
     */
    CinemaTabAdapter2 adapter;
    private BangumiApiService apiService;
    /**
     * True while an index request is in flight, so a second refresh during that time does nothing.
     */
    private boolean loading;

    /**
     * Cursor sent with the index request; an empty or null value is replaced by "0" before
     * sending.
     */
    private String cursor;
    /**
     * Feed items received so far; the cursor of the last one is where the next page starts.
     */
    private List<BangumiModule.Item> items = new ArrayList<>();
    /**
     * True while a feed request is in flight, which blocks further feed requests.
     */
    private boolean fetching;
    /**
     * Set when a feed response is empty; blocks paging until loadFirstPage resets it.
     */
    private boolean reachedEnd;

    /**
     * Needs adapter to be non-null, so it must run after onCreate; it sets the layout, spacing and
     * paging listener on the new view.
     */
    private void setupRecyclerView(RecyclerView recyclerView) {
        //设置列表布局
        final GridLayoutManager gridLayoutManager = new FixedGridLayoutManager(getActivity(), 6);
        recyclerView.setLayoutManager(gridLayoutManager);
        // With 6 spans, a span size of 3 puts two items on a row, 2 puts three on a row, and 6
        // fills the row.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            // Span size per view type out of a 6-column grid
            @Override
            public int getSpanSize(int position) {
                int type = adapter.getItemViewType(position);
                if (type == 2234) {
                    return 3;
                } else if (type == 2235) {
                    return 2;
                } else {
                    return 6;
                }
            }
        });
        final int inSpace = getResources().getDimensionPixelSize(2131165500);
        final int timelineSpace = getResources().getDimensionPixelSize(2131165499);
        final int bottomSpace = getResources().getDimensionPixelSize(2131165508);
        final int verticalSpace = getResources().getDimensionPixelSize(2131165503);

        // Runs the parent decoration first, then replaces some edges by view type; edges a branch
        // does not set keep the parent's values.
        recyclerView.addItemDecoration(new GridSpacingDecoration3(inSpace, 6) {
            @Override
            public void getItemOffsets(Rect outRect, View view,
                                       RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewAdapterPosition();
                GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
                int viewType = layoutManager.getItemViewType(view);
                // Footer rows get no spacing at all. The checks below can still override this if a
                // footer's type equals one of their types.
                if (viewType == BaseListAdapter.VIEW_TYPE_FOOTER) {
                    outRect.bottom = 0;
                    outRect.top = 0;
                    outRect.right = 0;
                    outRect.left = 0;
                }
                if (viewType == 100) {
                    outRect.top = inSpace;
                    outRect.right = inSpace;
                    outRect.left = inSpace;
                    outRect.bottom = 0;

                } else if (viewType == 101) {
                    outRect.top = 0;
                    outRect.right = 0;
                    outRect.left = 0;
                } else if (viewType == 2233 || viewType == 103) {
                    outRect.bottom = 0;
                    outRect.top = 0;
                    outRect.right = 0;
                    outRect.left = 0;
                } else if (viewType == 2234) {
                    outRect.top = 0;
                    outRect.bottom = verticalSpace;
                    // Example for span 3: 6 / 3 = 2 columns, so indices 0, 2 and 4 in the section
                    // take the left-column branch below and 1 and 3 take the other branch.
                    int spanSize = layoutManager.getSpanSizeLookup().getSpanSize(position);
                    // Items in the first column get the outer margin on the left, the others on the right
                    if (adapter.getIndexInSection(position) % (6 / spanSize) == 0) {
                        outRect.left = inSpace;
                        outRect.right = timelineSpace / 2;
                    } else {
                        outRect.left = timelineSpace / 2;
                        outRect.right = inSpace;
                    }
                } else if (viewType == 2235) {
                    outRect.top = 0;
                    outRect.bottom = verticalSpace;
                } else if (viewType == 2236) {
                    outRect.top = 0;
                    outRect.bottom = bottomSpace;
                } else if (viewType == 2237) {
                    outRect.top = inSpace;
                    outRect.bottom = inSpace;
                } else if (viewType == 2238 || viewType == 102) {
                    outRect.top = 0;
                    outRect.bottom = verticalSpace;
                }
            }
        });
        recyclerView.setAdapter(adapter);
        // Paging only starts when the adapter has more than one item, so an empty or footer-only
        // list does not trigger loadNextPage.
        recyclerView.addOnScrollListener(new EndlessScrollListener() {
            @Override
            protected void onLoadMore() {
                if (adapter != null && adapter.getItemCount() > 1) {
                    loadNextPage();
                }
            }
        });
        // Registers this fragment for holder-attach callbacks; onHolderAttached currently does
        // nothing with them.
        adapter.setAttachListener(this);
    }


    /**
     * With refresh true it appends the page after the last stored item and shows a footer spinner.
     * With refresh false it asks from cursor "0" and replaces all items when the response arrives.
     */
    private void loadFall(final boolean refresh) {
        // Drops the call while a request is pending or after an empty page, so fast scroll events
        // do not send the same page twice.
        if (fetching || reachedEnd) {
            return;
        }
        fetching = true;
        String requestCursor = "0";
        if (refresh) {
            if (adapter != null) {
                adapter.showFooterLoading();
            }
            // If no items are held yet, an append request still starts from "0".
            if (items != null && !items.isEmpty()) {
                requestCursor = items.get(items.size() - 1).cursor;
            }
        }
        getApiService().getCinemaFall(StringDecoder.decode(new byte[]{}), requestCursor).enqueue(new ApiCallback<BangumiCinemaFall>() {
            @Override
            public void onSuccess(BangumiCinemaFall fall) {
                stopRefreshing();
                fetching = false;
                // Any null or empty response ends paging and shows the no-data footer; items and
                // adapter content stay as they were.
                if ((fall == null || fall.list == null || fall.list.isEmpty())) {
                    reachedEnd = true;
                    if (adapter != null) {
                        adapter.showFooterNoData();
                    }
                    return;
                }
                // Clearing happens only once a non-empty first page has arrived, so a failed or
                // empty reload keeps the old list.
                if (!refresh) {
                    items.clear();
                }
                items.addAll(fall.list);
                if (adapter != null) {
                    adapter.setFall(refresh, fall);
                    adapter.hideFooter();
                }
            }

            @Override
            public void onError(Throwable e) {
                stopRefreshing();
                fetching = false;
                // Only append requests show an error footer; a failed first page leaves the footer
                // unchanged.
                if (refresh && adapter != null) {
                    adapter.showFooterError();
                }
            }

            @Override
            public boolean isCancelled() {
                fetching = false;
                return activityDie();
            }
        });
    }

    /**
     * The index must load before the feed, because the feed's first page is only requested from
     * this method's success callback.
     */
    private void loadCinemaIndex() {
        if (loading) return;
        loading = true;
        hideProgress();
        if (TextUtils.isEmpty(cursor)) {
            cursor = "0";
        }
        getApiService().getCinemaIndex(cursor).enqueue(new ApiCallback<BangumiCinemaTab>() {
            @Override
            public void onSuccess(BangumiCinemaTab tab) {
                stopRefreshing();
                loading = false;
                // A null response stores "", which the next call turns back into "0".
                cursor = tab == null ? "" :tab.nextCursor;
                if (getRecyclerView() != null) getRecyclerView().setVisibility(View.VISIBLE);
                if (adapter != null) {
                    adapter.setTab(tab);
                    adapter.hideFooter();
                }
                // Each index refresh then reloads the feed from its start, with reachedEnd cleared
                // first.
                loadFirstPage();
            }

            @Override
            public void onError(Throwable e) {
                stopRefreshing();
                loading = false;
                // On failure the list is hidden and the progress view is shown in its place.
                if (getRecyclerView() != null) getRecyclerView().setVisibility(View.GONE);
                showProgress();
            }

            @Override
            public boolean isCancelled() {
                loading = false;
                return activityDie();
            }
        });
    }

    /**
     * Clearing reachedEnd first lets a refresh recover after paging has hit an empty page.
     */
    private void loadFirstPage() {
        reachedEnd = false;
        loadFall(false);
    }

    void loadNextPage() {
        loadFall(true);
    }

    @Override
    public String _getName() {
        try {
            return className3;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public int getLayoutResId() {
        return 2131692563;
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onRecyclerViewCreated(RecyclerView rView, @Nullable Bundle savedInstanceState) {
        // Order matters here: the background and theme subscription need the view, setup attaches
        // the adapter, and only then are requests started.
        super.onRecyclerViewCreated(rView, savedInstanceState);
        refreshBackground();
        ThemeWatcher.getInstance().subscribe(this);
        setupRecyclerView(rView);
        startRefreshing();

        loadCinemaIndex();
        BangumiReporter.reportPageClick(StringDecoder.decode(new byte[]{}));
    }

    @Override
    public void setRouteCallback(RouteCallback<Routable> callback) {

    }

    @Override
    public void onHolderAttached(BaseViewHolder holder) {

    }

    @Override
    public void onPageShow() {
        BangumiUtils.smoothScrollToTop(getRecyclerView(), 10);
    }

    @Override
    public void onThemeChanged() {
        refreshBackground();
    }

    @Override
    public void onPageHide() {

    }

    @Override
    public void onRefresh() {
        // A pull-to-refresh reloads the index, which in turn reloads the first feed page.
        super.onRefresh();
        loadCinemaIndex();
    }

    public void refreshBackground() {
        // Theme callbacks can arrive while the fragment has no context or view, so it returns
        // early.
        if (getContext() == null || getRecyclerView() == null) {
            return;
        }
        getRecyclerView().setBackgroundColor(ColorUtils3.getThemeColor(getContext(), 2131099916));
    }

    /**
     * Looks up the service on first use and keeps it for all later requests.
     */
    public BangumiApiService getApiService() {
        if (apiService == null) {
            apiService = ServiceLocator.get(BangumiApiService.class);
        }
        return apiService;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The null check keeps an existing adapter in place if onCreate runs when one is already
        // set.
        if (adapter == null) {
            adapter = new CinemaTabAdapter2();
        }
    }

    @Override
    public void onDestroyView() {
        stopRefreshing();
        // Matches the subscribe in onRecyclerViewCreated, so theme callbacks stop once the view is
        // gone.
        ThemeWatcher.getInstance().unSubscribe(this);
        if (adapter != null) {
            adapter.releaseBanner();
        }
        super.onDestroyView();
    }

    /**
     * Routing entry that resolves to this fragment class; it does not read the arguments.
     */
    public static class Factory extends RouteAction {
        @Override
        public RouteTarget<? extends Routable> act(FragmentArgs args) {
            return new RouteTarget<>(CinemaTabFragment.class);
        }
    }
}
