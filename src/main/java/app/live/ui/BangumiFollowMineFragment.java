/*
 * Shows the user's followed seasons as a paged, pull-to-refresh list and keeps it in step with
 * follow changes made on other screens. Refresh and the first load go through resetAndLoad, and
 * scrolling goes through loadNextPage; both end in loadSeasons, which fetches pages of 30 into the
 * adapter and into the local seasons list. The loading and reachedEnd flags and the page counter
 * are shared by every load path, so only one request runs at a time. The shared SeasonFilter
 * singleton is cleared and given a listener in onCreate and released in onDestroy. That listener
 * and onResume both call syncFollowState, which reloads after new follows or prunes the local list
 * after unfollows. onCreate builds the adapter that onRecyclerViewCreated attaches, so it has to
 * run first.
 */
package app.live.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bilibili.bangumi.api.BangumiApiPageResponse;
import com.bilibili.bangumi.api.BangumiApiService;
import com.bilibili.bangumi.api.BiliBangumiSeason;
import com.bonree.agent.android.harvest.crash.CrashTrail;

import java.util.ArrayList;
import java.util.List;

public class BangumiFollowMineFragment extends BaseSwipeRecyclerViewFragment
        implements NamedPage, HolderAttachListener {
    /**
     * Value returned by _getName for NamedPage.
     */
    private static final String CLASS_NAME = "com.bilibili.bangumi.ui.follow.BangumiFollowMineFragment";

    /**
     * Created lazily by getApiService and then reused.
     */
    private BangumiApiService apiService;

    /**
     * Every season loaded so far, in page order; syncFollowState prunes unfollowed ones from it
     * and pushes the result back into the adapter.
     */
    private List<BiliBangumiSeason> seasons = new ArrayList<>();
    /**
     * 1-based number of the page last requested; loadSeasons raises it before an incremental fetch
     * and lowers it again if that fetch fails.
     */
    private int page = 1;
    /**
     * True while a request is in flight; while it is set, loadSeasons ignores further calls.
     */
    private boolean loading;
    /**
     * Set once the server reports no more pages; only resetAndLoad clears it.
     */
    private boolean reachedEnd;
    SeasonDatabase trackHelper;
    /**
     * Runs delayedLoad; onDestroy removes the pending callback.
     */
    private Handler handler = new Handler();
    private Runnable delayedLoad;
    BiliBangumiSeasonAdapter mineAdapter;

    public BangumiFollowMineFragment() {
    }

    @Override
    public String _getName() {
        try{ return CLASS_NAME; }catch(Exception ex){ return null; }
}

    /**
     * Resolves the service through ServiceLocator on first use and caches it.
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
        recyclerView.setBackgroundColor(
                ColorUtils3.getThemeColor(getContext(), R.color.ColorBackgroundDeep));
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        // Returns child views to the recycled pool when the RecyclerView is detached.
        layoutManager.setRecycleChildrenOnDetach(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(mineAdapter);
        recyclerView.addItemDecoration(
                new ListItemDecoration() {
                    @Override
                    protected boolean shouldDrawDivider(RecyclerView.ViewHolder holder) {
                        // Placeholder rows get no divider; every other row uses the base rule.
                        if (holder instanceof PlaceholderViewHolder) {
                            return false;
                        }
                        return super.shouldDrawDivider(holder);
                    }
                });
        recyclerView.addOnScrollListener(new EndlessScrollListener() {
            @Override
            protected void onLoadMore() {
                // Skips paging while the adapter holds one row or none, so scrolling an empty or
                // near-empty list does not request another page.
                if (mineAdapter.getItemCount() > 1) {
                    loadNextPage();
                }
            }
        });
        // Shows the loading state, then fetches page 1.
        showLoading();
        resetAndLoad();
        BangumiReport.SeasonUpdateReport.reportUpdateOpen();
    }

    @Override
    public void onHolderAttached(final BaseViewHolder holder) {
        // Only season rows get this handler; it reads the bound season from the view's tag.
        if (holder instanceof BiliBangumiSeasonAdapter.BiliBangumiSeasonHolder) {
            ((BiliBangumiSeasonAdapter.BiliBangumiSeasonHolder)holder).itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    CrashTrail.getInstance().onClickEventEnter(v, BangumiFollowMineFragment.class);
                    if (v.getTag() instanceof BiliBangumiSeason) {
                        BiliBangumiSeason item = (BiliBangumiSeason) v.getTag();
                        ((BiliBangumiSeasonAdapter.BiliBangumiSeasonHolder)holder).flagView.setVisibility(View.GONE);
                        BangumiReport.SeasonUpdateReport.reportUpdateShow(item);
                        BangumiReport.SeasonUpdateReport.reportUpdateTap(item);
                        // The 201 passed here is the same number that onActivityResult tests as
                        // its request code.
                        Router.openPageWithStringIds(v.getContext(), item.mSeasonId, 7, 201);
                    }
                }
            });
        }
    }

    @Override
    public void markRefreshStart() {
        super.markRefreshStart();
        // Pull-to-refresh starts again from page 1.
        resetAndLoad();
    }

    private void resetAndLoad() {
        // Clearing reachedEnd lets a refresh load again after paging has hit the last page.
        reachedEnd = false;
        loadSeasons(false);
    }

    private void loadNextPage() {
        loadSeasons(true);
    }

    private void loadSeasons(final boolean inc) {
        // Ignores the call while a request is pending or after the last page; a refresh made
        // during a pending request is dropped as well.
        if (loading || reachedEnd) {
            return;
        }
        loading = true;
        // For an incremental load, page goes up before the request (for example 2 to 3) and the
        // load-more row is shown; otherwise the load restarts at page 1.
        if (inc) {
            page++;
            mineAdapter.showLoadMore();
        } else {
            page = 1;
        }
        // Asks for 30 items per page and passes the follow count and user name from BangumiUtils.
        getApiService().getFollowMine(page, 30, BangumiUtils.getFollowCount(getContext()),
                BangumiUtils.getUserName(getContext()))
                .enqueue(new ApiCallback<BangumiApiPageResponse<List<BiliBangumiSeason>>>() {
                    @Override
                    public void onSuccess(BangumiApiPageResponse<List<BiliBangumiSeason>> response) {
                        loading = false;
                        stopRefreshing();
                        hideProgress();
                        if (response != null) {
                            // The end is reached when the requested page is at or past
                            // response.pages, or when the result is null or empty; with pages=3,
                            // loading page 3 sets reachedEnd.
                            if (page >= response.pages || response.result == null ||
                                    response.result.isEmpty()) {
                                reachedEnd = true;
                            }
                            // inc tells the adapter whether to append this page or replace its
                            // contents.
                            mineAdapter.addSeasons(response.result, inc);
                            // On page 1 the local list is reset before this page is added, and the
                            // total page count is reported.
                            if (page == 1) {
                                seasons.clear();
                                BangumiReport.SeasonUpdateReport.reportUpdateCount(response.pages);
                            }
                            if (reachedEnd) {
                                mineAdapter.showEndFooter();
                            }
                            // The local list grows along with the adapter; a null result adds
                            // nothing.
                            if (response.result != null) {
                                seasons.addAll(response.result);
                            }
                            mineAdapter.notifyChanged();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        loading = false;
                        stopRefreshing();
                        // A failed incremental load undoes the page increase (3 back to 2), so the
                        // next scroll retries the same page; a failed first load calls
                        // showProgress instead.
                        if (inc) {
                            page--;
                            mineAdapter.showLoadError();
                        } else {
                            showProgress();
                        }
                    }

                    @Override
                    public boolean shouldAbort() {
                        // Clears loading so later loads are not blocked, then aborts if the
                        // activity is gone.
                        loading = false;
                        return activityDie();
                    }
                });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getActivity().setTitle("");
        // Needs fragment arguments to be set; when the key is absent, from defaults to 3.
        final int from = getArguments().getInt(StringDecoder.decode(new byte[]{}), 3);
        // Reports the entry source after 5 seconds, unless the activity has died by then.
        delayedLoad = new Runnable() {
            @Override
            public void run() {
                if (activityDie()) {
                    return;
                }
                BangumiReport.SeasonUpdateReport.reportUpdateFrom(from);
            }
        };
        handler.postDelayed(delayedLoad, 5000L);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result for request 201 sets the host activity's result to RESULT_OK, whatever
        // resultCode the child returned.
        if (requestCode == 201) {
            getActivity().setResult(Activity.RESULT_OK);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Opens the database the adapter reads from; onDestroy closes it.
        trackHelper = SeasonDatabase.create(getActivity());
        mineAdapter = new BiliBangumiSeasonAdapter(trackHelper);
        mineAdapter.setAttachListener(this);
        // Clears ids left in the shared singleton before this screen starts listening.
        SeasonFilter.getInstance().clear();
        SeasonFilter.getInstance().setListener(new SeasonFilter.Listener() {
            @Override
            public void onSelected(String seasonId) {
                // Changes that arrive while the fragment is paused stay in the filter; onResume
                // applies them through syncFollowState.
                if (!isResumed()) {
                    return;
                }
                if (isVisible()) {
                    syncFollowState();
                }
            }

            @Override
            public void onIgnored(String seasonId) {
                if (!isResumed()) {
                    return;
                }
                if (isVisible()) {
                    syncFollowState();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the database, detaches from the filter and clears it, and cancels the pending
        // source report.
        trackHelper.close();
        SeasonFilter.getInstance().setListener(null);
        SeasonFilter.getInstance().clear();
        if (handler != null) {
            handler.removeCallbacks(delayedLoad);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Applies follow changes made while another screen was in front.
        syncFollowState();
    }

    // Reloads when seasons were followed elsewhere; only drops local items when some were unfollowed.
    private void syncFollowState() {
        // New follows win: if any positive id exists, the filter is cleared and the list reloads
        // from page 1, even when ignored ids are also present.
        if (SeasonFilter.getInstance().getPositiveIds().size() > 0) {
            SeasonFilter.getInstance().clear();
            resetAndLoad();
        } else if (SeasonFilter.getInstance().getIgnoredIds().size() > 0) {
            // Removes ignored seasons from the local list and replaces the adapter contents with
            // it (inc false) before clearing the filter and redrawing.
            SeasonFilter.getInstance().removeIgnored(seasons);
            mineAdapter.addSeasons(seasons, false);
            SeasonFilter.getInstance().clear();
            mineAdapter.refresh();
        }
    }
}
