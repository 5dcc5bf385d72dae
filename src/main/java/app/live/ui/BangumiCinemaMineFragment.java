/*
 * Shows the user's followed seasons in a one-column list, loaded twenty at a time from the
 * follow-list API for the user name from BangumiUtils. onRecyclerViewCreated wires the adapter,
 * starts the first load and subscribes to CallbackDispatcher, and onDestroyView unsubscribes. Both
 * refresh and loadMore go through loadPage, whose async callback shares the page, loading and
 * reachedEnd fields with it, so one request runs at a time and none runs past the last page.
 * Events for season types that isSupportedSeasonType rejects either drop a season from the adapter
 * at once or set needsRefresh, which onResume then acts on.
 */
package app.live.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bilibili.bangumi.api.BangumiApiPageResponse;
import com.bilibili.bangumi.api.BangumiApiService;
import com.bilibili.bangumi.api.uniform.BangumiUniformSimpleSeason;
import com.bilibili.bangumi.widget.FixedGridLayoutManager;
import com.bonree.agent.android.harvest.crash.CrashTrail;

import java.util.List;

public class BangumiCinemaMineFragment extends BaseSwipeRecyclerViewFragment implements CallbackDispatcher.Listener, Named, HolderAttachListener {
    /**
     * Created once in onCreate and kept while the fragment lives, so the list survives view
     * rebuilds; its holders are the ones onHolderAttached wires for clicks.
     */
    private UniformSeasonAdapter adapter;
    private BangumiApiService apiService;
    /**
     * Set by onEvent for enabled messages and consumed once by onResume, which clears it before
     * reloading.
     */
    private boolean needsRefresh;
    /**
     * True while a request is in flight; loadPage returns early while it is set, so repeated
     * scroll triggers cannot queue a second request.
     */
    private boolean loading;
    /**
     * Set once the last page has arrived; it blocks every later loadPage call until refresh clears
     * it.
     */
    private boolean reachedEnd;
    /**
     * 1-based number of the last requested page; an append raises it before the call, and onError
     * lowers it again if that append fails.
     */
    private int page;
    private static final String CLASS_NAME = "com.bilibili.bangumi.ui.follow.BangumiCinemaMineFragment";

    /**
     * Looks the service up on first use and caches it for later calls.
     */
    public BangumiApiService getApi() {
        if (apiService == null) {
            apiService = ServiceLocator.get(BangumiApiService.class);
        }
        return apiService;
    }

    private void setupRecycler(RecyclerView recyclerView) {
        FixedGridLayoutManager layoutManager = new FixedGridLayoutManager(getActivity(), 1);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new EndlessScrollListener() {
            @Override
            protected void onLoadMore() {
                // Pages only when the adapter holds more than one item, so a list with nothing
                // loaded does not trigger paging from the scroll listener.
                if (adapter != null && adapter.getItemCount() > 1) {
                    loadMore();
                }
            }
        });
        // Registers this fragment so onHolderAttached can attach click handling as each holder
        // attaches.
        adapter.setAttachListener(this);
    }

    /**
     * Builds a fresh fragment and ignores the given arguments; handle simply delegates to create.
     */
    public static class BangumiCinemaMineFragmentFactory implements BundleCallback {

        @Override
        public Object handle(FragmentArgs fragmentArgs) {
            return create(fragmentArgs);
        }

        public Fragment create(FragmentArgs fragmentArgs) {
            return new BangumiCinemaMineFragment();
        }
    }

    /**
     * With append true it asks for page + 1 and shows the load-more footer; with append false it
     * restarts at page 1. It does nothing while a request runs or after the end was reached, which
     * is why refresh clears reachedEnd before calling it.
     */
    private void loadPage(final boolean append) {
        if (loading || reachedEnd) {
            return;
        }
        loading = true;
        if (append) {
            page += 1;
            if (adapter != null) {
                adapter.showLoadMore();
            }
        } else {
            page = 1;
        }
        // Requests the current page with 20 items per page; the callback, not this method, clears
        // loading again.
        getApi()
                .getFollowList(BangumiUtils.getUserName(getContext()), page, 20)
                .enqueue(new ApiCallback<BangumiApiPageResponse<List<BangumiUniformSimpleSeason>>>() {
                    @Override
                    public void onSuccess(BangumiApiPageResponse<List<BangumiUniformSimpleSeason>> response) {
                        loading = false;
                        stopRefreshing();
                        // Example: with response.pages equal to 3, a successful load of page 3
                        // sets reachedEnd, as does any null or empty result, so the end footer
                        // shows and later scroll triggers are ignored.
                        if (page >= response.pages || response.result == null || response.result.isEmpty()) {
                            // 已经是最后一页
                            reachedEnd = true;
                        }
                        if (adapter != null) {
                            // append false replaces the list and true extends it; the end footer
                            // is set before notifyDataChanged, so a single redraw shows both.
                            adapter.addSeasons(response.result, append);
                            if (reachedEnd) {
                                adapter.showEndFooter();
                            }
                            adapter.notifyDataChanged();
                        }
                    }

                    @Override
                    public void onError(Throwable error) {
                        loading = false;
                        stopRefreshing();
                        // Only an append moved page forward, so only an append steps it back,
                        // letting the next scroll retry the same page; a failed refresh just stops
                        // the spinner.
                        if (append) {
                            page -= 1;
                            adapter.showLoadError();
                        }
                    }
                });
    }

    /**
     * Clears reachedEnd so a reload goes through even after the last page; a call made while a
     * load is still running is dropped by the loading check in loadPage.
     */
    private void refresh() {
        reachedEnd = false;
        loadPage(false);
    }

    private void loadMore() {
        loadPage(true);
    }

    @Override
    public String _getName() {
        try {
            return CLASS_NAME;
        } catch (Exception e1) {
            return null;
        }
    }

    /**
     * The recycler and adapter are wired before refresh so the response has somewhere to go; the
     * listener registered here is removed in onDestroyView.
     */
    @Override
    public void onRecyclerViewCreated(RecyclerView recyclerView, @Nullable Bundle savedInstanceState) {
        super.onRecyclerViewCreated(recyclerView, savedInstanceState);
        setupRecycler(recyclerView);
        startRefreshing();
        refresh();
        CallbackDispatcher.getInstance().addListener(this);
    }

    @Override
    public void onEvent(CallbackDispatcher.MessageEvent mes) {
        // Only messages whose code isSupportedSeasonType rejects are handled. An enabled message
        // defers to a full reload on the next onResume, and any other message removes the season
        // keyed by mes.name from the adapter right away.
        if (mes != null && !BangumiSeasonUtils.isSupportedSeasonType(mes.code)) {
            if (mes.enabled) {
                needsRefresh = true;
                return;
            }
            if (adapter != null) {
                adapter.removeSeason(mes.name);
            }
        }
    }

    /**
     * A tap reads the season that UniformSeasonHolder.bind stored as the view's tag and opens a
     * page for its seasonId; a view whose tag is anything else does nothing.
     */
    @Override
    public void onHolderAttached(final BaseViewHolder holder) {
        if (holder instanceof UniformSeasonAdapter.UniformSeasonHolder) {
            ((UniformSeasonAdapter.UniformSeasonHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    CrashTrail.getInstance().onClickEventEnter(v, BangumiCinemaMineFragment.class);
                    Object tag = v.getTag();
                    if (tag instanceof BangumiUniformSimpleSeason) {
                        BangumiUniformSimpleSeason season = (BangumiUniformSimpleSeason) tag;
                        Router.openPageByStringAndInt(v.getContext(), season.seasonId, 0);
                    }
                }
            });
        }
    }

    /**
     * Pull-to-refresh reloads from page 1 through the same guarded path.
     */
    @Override
    public void markRefreshStart() {
        super.markRefreshStart();
        refresh();
    }

    /**
     * The adapter is made only if absent, so its contents outlive view destruction for as long as
     * this instance lives.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (adapter == null) {
            adapter = new UniformSeasonAdapter();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        CallbackDispatcher.getInstance().removeListener(this);
    }

    /**
     * Scrolls to the top before reloading, so the user sees the fresh first page.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (needsRefresh) {
            needsRefresh = false;
            BangumiUtils.smoothScrollToTop(getRecyclerView(), 10);
            refresh();
        }
    }
}
