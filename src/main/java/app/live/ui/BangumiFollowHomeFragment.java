/*
 * Shows a three-column home feed filled from three separate requests: the follow home, the
 * signed-in user's follow list and pages of editor recommendations, all written into one
 * BangumiHomeAdapter. When setUserVisibleCompat gets true it posts the first load, reloads the
 * follow list and schedules a delayed status statistic, and when it gets false it cancels that
 * statistic. markRefreshStart, also reached on sign-in and sign-out, reloads all three sources.
 * The followHomeLoaded and mineLoaded flags let refreshIfVisible act only after both responses of
 * a round arrived. onHolderAttached wires each holder type's clicks to tracking, statistics and
 * routing, and reportClick shares its flags with the delayed task so the two decide together who
 * sends the status statistic.
 */
package app.live.ui;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

import com.bilibili.bangumi.api.BangumiApiService;
import com.bilibili.bangumi.api.BangumiBanner;
import com.bilibili.bangumi.api.BangumiBrief;
import com.bilibili.bangumi.api.BangumiFollowHome;
import com.bilibili.bangumi.api.BangumiFollowMine;
import com.bilibili.bangumi.api.BangumiRecommend;
import com.bilibili.bangumi.api.BiliBangumiSeason;
import com.bilibili.lib.account.subscribe.Topic;
import com.bonree.agent.android.harvest.crash.CrashTrail;

import app.live.ui.BangumiReport.SeasonReport;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class BangumiFollowHomeFragment extends BaseSwipeRecyclerViewFragment implements AccountListener, ThemeWatcher.Listener, PrimaryPage, RoutePage, NamedPage, HolderAttachListener {
    private static final String PAGE_NAME = "com.bilibili.bangumi.ui.entrance.BangumiFollowHomeFragmentV2";

    /**
     * Created in onCreate or setUserVisibleCompat, whichever runs first, and the same instance is
     * bound to the RecyclerView, so every response writes into it.
     */
    BangumiHomeAdapter adapter;
    /**
     * True until the first follow-home success or the first load posted by setUserVisibleCompat.
     * While true, scrolling does not page recommendations and onResume does not reload the follow
     * list.
     */
    boolean isFirstLoad = true;

    private BangumiApiService apiService;
    /**
     * statsReported is set only by reportClick and delayedReported only by reportRunnable.
     * Together they decide whether a click also sends the status statistic.
     */
    private boolean statsReported;
    private boolean delayedReported;

    /**
     * Join flags for refreshIfVisible, set by the follow-home and mine-follow callbacks and
     * cleared together once it acts.
     */
    private boolean followHomeLoaded = false;
    private boolean mineLoaded = false;

    /**
     * recommendLoading blocks overlapping recommendation requests. Once an empty page arrives,
     * recommendEnd turns every later loadRecommends call, including the one from refresh, into a
     * no-op.
     */
    private boolean recommendLoading = false;
    private boolean recommendEnd = false;
    /**
     * Holds every recommendation page in order, and the cursor of its last element is where the
     * next page starts.
     */
    private List<BangumiRecommend> recommends = new ArrayList<>();
    /**
     * Built lazily by getLoadTask, so the same Runnable instance is posted each time.
     */
    private Runnable loadRunnable = null;
    private MineFollowCallback mineCallback;
    //延迟5秒后上报数据
    private Handler handler = new Handler();
    /**
     * When the timer fires and no click has sent it yet, sends the status statistic: "0" when
     * signed out or there is no adapter, "2" when signed in with getFollowCount above zero,
     * otherwise "1".
     */
    private Runnable reportRunnable = new Runnable() {
        @Override
        public void run() {
            // Once the activity is gone nothing is sent, and delayedReported stays false.
            if (activityDie()) {
                return;
            }
            if (!statsReported) {
                String status = "0";
                if (BangumiUtils.isLoggedIn(getContext()) && adapter != null) {
                    if (adapter.getFollowCount() > 0) {
                        status = "2";
                    } else {
                        status = "1";
                    }
                }
                SeasonReport.reportSeasonTypeShow(status);
                delayedReported = true;
            }
            // Removing this runnable's callbacks drops copies queued by repeated postReport calls,
            // so the first to fire is the only one that runs.
            if (handler != null) {
                handler.removeCallbacks(this);
            }
        }
    };

    /**
     * Route provider that maps any FragmentArgs to a target for this fragment class. The raw
     * variant returns the same target.
     */
    public static class FollowHomeFactory extends RouteProvider {
        @Override
        public RouteTarget<? extends RoutePage> createPresenter(FragmentArgs fragmentArgs) {
            return new RouteTarget<>(BangumiFollowHomeFragment.class);
        }

        @Override
        public Object createPresenterRaw(FragmentArgs fragmentArgs) {
            return createPresenter(fragmentArgs);
        }
    }

    /**
     * An item count of exactly 1 is taken as not yet loaded, so it starts the spinner and queues
     * the load task. Any other count only stops the spinner. Every visible call also reloads the
     * follow list and schedules the status statistic.
     */
    @Override
    protected void setUserVisibleCompat(boolean isLoadedData) {
        super.setUserVisibleCompat(isLoadedData);
        // Called before onCreate, the adapter may not exist yet.
        if (adapter == null) {
            adapter = new BangumiHomeAdapter(getContext());
        }
        if (isLoadedData) {
            if (adapter.getItemCount() == 1) {
                startRefreshing();
                MainHandler.getHandler(0).post(getLoadTask());
                // Cleared before the queued task runs, so that task skips its own first-load
                // spinner and statistic.
                isFirstLoad = false;
            } else {
                stopRefreshing();
            }
            loadMineFollow();
            postReport();
            SeasonReport.reportSeasonPlay();
        } else {
            // Dropping the pending report means it fires only after five continuous visible
            // seconds.
            cancelReport();
        }
    }

    /**
     * The error path calls this with null, false and -1 counts.
     */
    private void updateMine(BangumiFollowMine mine, boolean isNeeded, int update, int myFollow) {
        adapter.updateFollow(mine, isNeeded, update, myFollow);
    }

    /**
     * Fetches one recommendation page. loadMore false restarts at cursor 0 and replaces the list
     * on success. loadMore true continues from the last held item's cursor and appends.
     */
    private void loadRecommends(final boolean loadMore) {
        if (recommendLoading) return;
        if (recommendEnd) return;
        recommendLoading = true;
        long cursor = 0;
        if (loadMore && !recommends.isEmpty()) {
            // If the last held recommendation has cursor 120, the request asks for 120. With an
            // empty list, a load-more call falls back to 0.
            cursor = recommends.get(recommends.size() - 1).cursor;
        }
        if (adapter != null) {
            adapter.showFooterLoading();
        }
        getApiService().getEditorRecommendList(cursor, 0).enqueue(new ApiCallback<List<BangumiRecommend>>() {
            @Override
            public void onSuccess(List<BangumiRecommend> bangumiRecommends) {
                recommendLoading = false;
                // A null or empty page marks the end and shows the no-more footer.
                if (bangumiRecommends == null || bangumiRecommends.isEmpty()) {
                    recommendEnd = true;
                    if (adapter != null) {
                        adapter.showFooterNoMore();
                    }
                } else {
                    // Clearing only here, on success, keeps the old list when a refresh request
                    // fails.
                    if (!loadMore) {
                        recommends.clear();
                    }
                    // The whole accumulated list goes to the adapter each time, not just the new
                    // page.
                    recommends.addAll(bangumiRecommends);
                    if (adapter != null) {
                        adapter.updateRecommends(recommends);
                    }
                }
            }

            @Override
            public void onError(Throwable throwable) {
                // Clearing the flag on error lets the footer's retry click or further scrolling
                // request the page again.
                recommendLoading = false;
                if (adapter != null) {
                    adapter.showFooterError();
                }
            }

            @Override
            public boolean isActivityGone() {
                return activityDie();
            }
        });
    }
    /**
     * The task starts the spinner and sends the first-load statistic only while isFirstLoad is
     * still true, then requests the follow home.
     */
    private Runnable getLoadTask() {
        if (loadRunnable == null) {
            loadRunnable = new Runnable() {
                @Override
                public void run() {
                    if (isFirstLoad) {
                        startRefreshing();
                        StatsReporter.reportThreeValues(1, 2, 1);
                    }
                    loadFollowHome();
                }
            };
        }
        return loadRunnable;
    }


    private void postReport() {
        if (handler != null) {
            handler.postDelayed(reportRunnable, 5*1000);
        }
    }

    private void cancelReport() {
        if (handler != null) {
            handler.removeCallbacks(reportRunnable);
        }
    }

    /**
     * The three requests run independently. Follow home and mine follow meet in refreshIfVisible,
     * and recommendations restart from the first page unless recommendEnd is set.
     */
    private void refresh() {
        loadFollowHome();
        loadMineFollow();
        loadRecommends(false);
    }


    /**
     * Success clears isFirstLoad, which enables recommendation paging and resume reloads, then
     * marks the follow-home half of the join.
     */
    private void loadFollowHome() {
        getApiService().getFollowHome().enqueue(new ApiCallback<BangumiFollowHome>() {
            @Override
            public void onSuccess(BangumiFollowHome bangumiFollowHome) {
                isFirstLoad = false;
                stopRefreshing();
                adapter.updateHome(bangumiFollowHome);
                followHomeLoaded = true;
                refreshIfVisible();
            }

            @Override
            public void onError(Throwable throwable) {

            }

            @Override
            public boolean isActivityGone() {
                return activityDie();
            }
        });
    }

    @Override
    public void onPageShow() {
        BangumiUtils.smoothScrollToTop(getRecyclerView(), 10);
    }

    @Override
    public void onPageHide() {

    }

    @Override
    public String _getName() {
        try {
            return PAGE_NAME;
        } catch (Exception e) {
            return null;
        }
    }


    @Override
    public int getLayoutId() {
        return 2131692564;
    }

    /**
     * Listener registered in onRecyclerViewCreated and removed in onDestroyView.
     */
    @Override
    public void onSkinChanged() {
        applyBackground();
    }

    @Override
    public void onPageSelected(int i) {
    }

    @Override
    public void onRecyclerViewCreated(RecyclerView recyclerView, @Nullable Bundle bundle) {
        super.onRecyclerViewCreated(recyclerView, bundle);
        applyBackground();
        ThemeWatcher.getInstance().addListener(this);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // View types 6, 10 and 4 take one of three spans, so three fit in a row, and every
                // other type spans the full width.
                int viewType = adapter.getItemViewType(position);
                if (viewType == 6 || viewType == 10 || viewType == 4) {
                    return 1;
                }
                return 3;
            }
        });
        Resources resources = getResources();
        int spacing = resources.getDimensionPixelSize(R.dimen.space_shadow_list_item);
        // itemSpace is the shadow spacing minus 2dp in pixels: spacing 10px at density 2 gives 10
        // - 4 = 6.
        final int itemSpace = (int) (spacing - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, resources.getDisplayMetrics()));
        recyclerView.addItemDecoration(new GridSpacingDecoration3(spacing, 3) {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int adapterPosition = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewAdapterPosition();
                GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
                int type = layoutManager.getItemViewType(view);
                // The column within the three-span row is used only by the one-span types.
                int spanIndex = layoutManager.getSpanSizeLookup().getSpanIndex(adapterPosition, 3);
                if (type == 1) {
                    outRect.top = 0;
                    outRect.right = 0;
                    outRect.left = 0;
                    outRect.bottom = 0;
                }
                if (type == 11
                        || type == 12) {
                    outRect.top = 0;
                    outRect.right = 0;
                    outRect.left = 0;
                    outRect.bottom = itemSpace / 2;
                }
                if (type == 7
                        || type == 8) {
                    outRect.top = 0;
                    outRect.bottom = itemSpace / 2 * 3;
                }
                if (type == 16) {
                    outRect.top = itemSpace / 2 * 3;
                    outRect.bottom = 0;
                }
                if (type == 13) {
                    outRect.top = 0;
                    outRect.bottom = itemSpace / 2 * 3;
                }
                if (type == 6
                        || type == 10
                        || type == 4) {
                    // Outer columns get a full itemSpace on their outer edge and none inside, and
                    // the middle column gets half on each side. itemSpace 6 gives left|right of
                    // 6|0, 3|3 and 0|6.
                    if (spanIndex == 0) {
                        outRect.left = itemSpace;
                        outRect.right = 0;
                    } else if (spanIndex == 2) {
                        outRect.left = 0;
                        outRect.right = itemSpace;
                    } else {
                        outRect.left = itemSpace / 2;
                        outRect.right = itemSpace / 2;
                    }
                    outRect.bottom = itemSpace / 2 * 3;
                }
                if (type == 3
                        || type == 5
                        || type == 9
                        || type == 15
                        || type == 17) {
                    outRect.top = itemSpace / 2 * 3;
                }
                if (type == 2) {
                    outRect.set(0, 0, 0, 0);
                }
                if (type == 14) {
                    outRect.set(0, 0, 0, 0);
                }
                // The footer keeps the horizontal offsets from the base decoration.
                if (type == BaseListAdapter.TYPE_FOOTER) {
                    outRect.bottom = 0;
                    outRect.top = 0;
                }
                if (type == 18) {
                    outRect.set(0, 0, 0, 0);
                    // Type 18 items get no offset except a top gap on the first item of their
                    // section.
                    boolean isFirstNested = adapter.getIndexInSection(adapterPosition) == 0;
                    if (isFirstNested) {
                        outRect.top = itemSpace / 2 * 3;
                    }
                }
            }
        });
        recyclerView.setAdapter(adapter);

        // Visible but empty shows the spinner before any data arrives.
        if (getUserVisibleHint()) {
            if (adapter != null && adapter.getItemCount() == 0) {
                startRefreshing();
            }
        }

        // Sign-in and sign-out now reach onAccountChanged until onDestroyView unsubscribes.
        AccountManager.get(getContext()).subscribe(this, Topic.SIGN_IN, Topic.SIGN_OUT);

        recyclerView.addOnScrollListener(new EndlessScrollListener() {
            @Override
            protected void onLoadMore() {
                super.onLoadMore();
                // Paging waits until the first load has finished, so scrolling during the initial
                // fill requests no recommendations.
                if (!isFirstLoad) {
                    loadRecommends(true);
                }
            }
        });
    }

    @Override
    public void onAccountChanged(Topic topic) {
        // Account changes reload everything the same way a refresh does.
        markRefreshStart();
    }

    @Override
    public void markRefreshStart() {
        // Hides the progress view, reloads all three sources, then sends the refresh statistic.
        hideProgress();
        refresh();
        StatsReporter.reportThreeValues(1, 2, 2);
    }

    @Override
    public void onLoadStateChanged(LoadState<RoutePage> state) {

    }

    /**
     * Installs click listeners by holder class, and every listener first records the click with
     * ClickTracker and CrashTrail. The checks are separate ifs, so a holder matching several
     * classes gets each listener, and a later setOnClickListener on the same view replaces the
     * earlier one.
     */
    @Override
    public void onHolderAttached(final BaseViewHolder holder) {
        if (holder instanceof BangumiHomeAdapter.EntranceHolder) {
            ((BangumiHomeAdapter.EntranceHolder) holder).iconOne.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    CrashTrail.getInstance().onClickEventEnter(v, BangumiFollowHomeFragment.class);
                    reportClick();
                    SeasonReport.reportSeasonEnter();
                    SeasonReport.reportSeasonFollow();
                    Router.openPageNoArgs(getContext());
                }
            });
            ((BangumiHomeAdapter.EntranceHolder) holder).iconTwo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    CrashTrail.getInstance().onClickEventEnter(v, BangumiFollowHomeFragment.class);
                    reportClick();
                    SeasonReport.reportSeasonExit();
                    SeasonReport.reportSeasonUnfollow();
                    Router.openTimelinePreference(getContext());
                }
            });
            ((BangumiHomeAdapter.EntranceHolder) holder).layoutOne.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    CrashTrail.getInstance().onClickEventEnter(v, BangumiFollowHomeFragment.class);
                    ((BangumiHomeAdapter.EntranceHolder) holder).hintIcon.setVisibility(View.GONE);
                    SeasonReport.reportSeasonComment();
                    Router.openPageFromThird(getContext(), 15);
                }
            });
            ((BangumiHomeAdapter.EntranceHolder) holder).layoutTwo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    CrashTrail.getInstance().onClickEventEnter(v, BangumiFollowHomeFragment.class);
                    reportClick();
                    SeasonReport.reportSeasonCollect();
                    SeasonReport.reportSeasonRate();
                    Router.openIndexDefault(getContext());
                }
            });

            ((BangumiHomeAdapter.EntranceHolder) holder).layoutThree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    CrashTrail.getInstance().onClickEventEnter(v, BangumiFollowHomeFragment.class);
                    reportClick();
                    SeasonReport.reportSeasonScroll();
                    SeasonReport.reportSeasonDownload();
                    Router.openPageWithFlag(getContext(), BangumiHomeFragment.class.getName(), false);
                }
            });
        }
        if (holder instanceof BangumiHomeAdapter.SeasonHolder) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    CrashTrail.getInstance().onClickEventEnter(v, BangumiFollowHomeFragment.class);
                    // Click data comes from the view tag. With a tag of another type the click
                    // does nothing after tracking.
                    if (v.getTag() instanceof BiliBangumiSeason) {
                        BiliBangumiSeason season = (BiliBangumiSeason) v.getTag();
                        reportClick();
                        SeasonReport.reportSeasonInfoShow(season);
                        SeasonReport.reportSeasonInfoTap(season);
                        Router.openPageByStringAndInt(getContext(), season.mSeasonId, 15);
                    }
                }
            });
        }
        if (holder instanceof BangumiImageViewHolder) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    CrashTrail.getInstance().onClickEventEnter(v, BangumiFollowHomeFragment.class);
                    if (v.getTag() instanceof BangumiBanner) {
                        BangumiBanner banner = (BangumiBanner) v.getTag();
                        reportClick();
                        SeasonReport.reportSeasonBannerShow(banner);
                        SeasonReport.reportSeasonBannerClick(banner);
                        Router.openUri(getActivity(), banner.link);
                    }
                }
            });
        }
        if (holder instanceof TextHolder) {
            // Subclasses are checked before the generic TextHolder branch. The recommend header is
            // the only text branch that skips reportClick.
            if (holder instanceof BangumiHomeAdapter.CountHintHolder) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickTracker.onClick(v);
                        CrashTrail.getInstance().onClickEventEnter(v, BangumiFollowHomeFragment.class);
                        reportClick();
                        SeasonReport.reportSeasonFlagShow(((BangumiHomeAdapter.CountHintHolder) holder).consumeUnread());
                        SeasonReport.reportSeasonReview();
                        Router.openPageFrom(v.getContext(), 3);
                    }
                });
            } else if (holder instanceof BangumiHomeAdapter.SectionHeaderHolder) {
                // section headers get no click handler
            } else if (holder instanceof BangumiHomeAdapter.RecommendHeaderHolder) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickTracker.onClick(v);
                        CrashTrail.getInstance().onClickEventEnter(v, BangumiFollowHomeFragment.class);
                        SeasonReport.reportSeasonRefresh();
                        Router.openPageFromThird(v.getContext(), 15);
                    }
                });
            } else {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickTracker.onClick(v);
                        CrashTrail.getInstance().onClickEventEnter(v, BangumiFollowHomeFragment.class);
                        reportClick();
                        int type = holder.getItemViewType();
                        // Only view types 5 and 9 route, and other plain text holders only send
                        // reportClick.
                        if (type == 5) {
                            SeasonReport.reportSeasonFlagToggle(true);
                            SeasonReport.reportSeasonPause();
                            Router.openPageNoArgs(getContext());
                        } else if (type == 9) {
                            SeasonReport.reportSeasonFlagToggle(false);
                            SeasonReport.reportSeasonStop();
                            Router.openTimelinePreference(getContext());
                        }
                    }
                });
            }
        }
        if (holder instanceof BangumiHomeAdapter.BangumiBriefHolder) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    CrashTrail.getInstance().onClickEventEnter(v, BangumiFollowHomeFragment.class);
                    if (v.getTag() instanceof BangumiBrief) {
                        BangumiBrief brief = (BangumiBrief) v.getTag();
                        reportClick();
                        SeasonReport.reportSeasonBriefPlay(v.getContext(), brief, true);
                        SeasonReport.reportSeasonBriefFollow(brief);
                        Router.openPageByStringAndInt(getContext(), brief.seasonId, 15);
                    }
                }
            });
        }
        if (holder instanceof CardHolder) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    CrashTrail.getInstance().onClickEventEnter(v, BangumiFollowHomeFragment.class);
                    if (v.getTag() instanceof BangumiRecommend) {
                        BangumiRecommend recommend = (BangumiRecommend) v.getTag();
                        // Clearing isNew on the model and hiding the badge directly removes the
                        // badge without rebinding the item.
                        recommend.isNew = false;
                        ((CardHolder) holder).newBadge.setVisibility(View.GONE);
                        reportClick();
                        // Type 16 opens the link plainly. Other types are reported with type 7 as
                        // video (show index 0) and the rest as index 1, and the link opens with
                        // the int parameter 15.
                        if (holder.getItemViewType() == 16) {
                            SeasonReport.reportSeasonRecommendClick(v.getContext(), recommend);
                            SeasonReport.reportSeasonRecommendShow(2, recommend);
                            Router.openUri(getActivity(), recommend.link);
                        } else {
                            boolean isVideo = holder.getItemViewType() == 7;
                            SeasonReport.reportSeasonRecommendPlay(v.getContext(), recommend, isVideo);
                            SeasonReport.reportSeasonRecommendShow((isVideo) ? 0 : 1, recommend);
                            Router.openUriWithIntParam(getActivity(), recommend.link, 15);
                        }
                    }
                }
            });
        }
        if (holder instanceof BangumiHomeAdapter.RecommendBriefHolder) {
            ((BangumiHomeAdapter.RecommendBriefHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    CrashTrail.getInstance().onClickEventEnter(v, BangumiFollowHomeFragment.class);
                    if (v.getTag() instanceof BangumiBrief) {
                        BangumiBrief brief = (BangumiBrief) v.getTag();
                        reportClick();
                        SeasonReport.reportSeasonBriefPlay(v.getContext(), brief, false);
                        SeasonReport.reportSeasonBriefTap(brief);
                        Router.openPageByStringAndInt(getContext(), brief.seasonId, 15);
                    }
                }
            });
        }

        if (holder instanceof BangumiHomeAdapter.CoverHolder) {
            ((BangumiHomeAdapter.CoverHolder) holder).coverFrame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    CrashTrail.getInstance().onClickEventEnter(v, BangumiFollowHomeFragment.class);
                    reportClick();
                    int type = holder.getItemViewType();
                    // The cover frame routes only for view types 11 and 12, and other types only
                    // send reportClick.
                    if (type == 11) {
                        SeasonReport.reportSeasonOpen();
                        Router.openPageTypeZero(getContext());
                    } else if (type == 12) {
                        SeasonReport.reportSeasonClose();
                        Router.openDefaultIndex(getContext());
                    }
                }
            });
        }

        if (holder instanceof PlaceholderViewHolder) {
            ((PlaceholderViewHolder) holder).loadMoreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    CrashTrail.getInstance().onClickEventEnter(v, BangumiFollowHomeFragment.class);
                    // Retry goes through loadRecommends(true), which is ignored while a request
                    // runs or after the end was reached.
                    loadRecommends(true);
                }
            });
        }
    }

    /**
     * Paints the list with the theme's grey and rebinds the first item of adapter section 4 when
     * that section exists. It does nothing before the context and RecyclerView exist.
     */
    public void applyBackground() {
        if (getContext() != null && getRecyclerView() != null) {
            getRecyclerView().setBackgroundColor(ColorUtils3.getThemeColor(getContext(), R.color.window_background_grey));
            BaseListAdapter.Section headerFooterAdapter = adapter.getSection(4);
            if (headerFooterAdapter != null) {
                adapter.refreshItem(headerFooterAdapter.start);
            }
        }
    }

    /**
     * Acts only once the follow-home response arrived and, for a signed-in user, the mine-follow
     * response too. Signed in with home first, the call returns at the mineLoaded check, and the
     * mine callback's call then passes both checks.
     */
    public void refreshIfVisible() {
        if (getContext() == null) return;
        if ((!mineLoaded) && BangumiUtils.isLoggedIn(getContext())) return;
        if (!followHomeLoaded) return;
        if (adapter != null && adapter.getItemCount() == 0) {
            showProgress();
        } else {
            hideProgress();
        }
        // Clearing both flags makes the next round wait for fresh responses.
        followHomeLoaded = false;
        mineLoaded = false;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1001) {
            // Rebinds the first item of section 4, the same way applyBackground does.
            BaseListAdapter.Section item = adapter.getSection(4);
            if (item != null) {
                adapter.refreshItem(item.start);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (adapter == null) {
            adapter = new BangumiHomeAdapter(getContext());
        }
        // Without this listener onHolderAttached is never called and no item gets a click handler.
        adapter.setHolderAttachListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Every click after the first returns at once. A first click before the timed report sends
     * status, by the same 0/1/2 rule, plus share, and setting statsReported also stops a pending
     * timed report. A first click after it sends only share.
     */
    public void reportClick() {
        if (statsReported) return;
        if (delayedReported) {
            statsReported = true;
            SeasonReport.reportSeasonShare();
            return;
        }
        statsReported = true;
        String status = "0";
        if (BangumiUtils.isLoggedIn(getContext()) && adapter != null) {
            if (adapter.getFollowCount() > 0) {
                status = "2";
            } else {
                status = "1";
            }
        }
        SeasonReport.reportSeasonTypeShow(status);
        SeasonReport.reportSeasonShare();
    }

    public void loadMineFollow() {
        // Without a non-empty name from getUserName no request is made and mineLoaded stays
        // unchanged. One MineFollowCallback is created and reused for every request.
        String mid = BangumiUtils.getUserName(getContext());
        long aid = BangumiUtils.getFollowCount(getContext());
        if (TextUtils.isEmpty(mid)) {
            return;
        }
        if (mineCallback == null) {
            mineCallback = new MineFollowCallback(this);
        }
        getApiService().getMineFollow(aid, mid).enqueue(mineCallback);
    }

    @Override
    public void onDestroyView() {
        // Undoes the account and theme registrations made in onRecyclerViewCreated before the base
        // view teardown.
        AccountManager.get(getContext()).unsubscribe(this, Topic.SIGN_IN, Topic.SIGN_OUT);
        ThemeWatcher.getInstance().removeListener(this);
        super.onDestroyView();
    }

    /**
     * Holds the fragment weakly so a pending request does not keep it alive. Once it is collected
     * or its RecyclerView is null, results are dropped without touching the join flags.
     */
    static class MineFollowCallback extends ApiCallback<BangumiFollowMine> {
        WeakReference<BangumiFollowHomeFragment> activityRef;

        public MineFollowCallback(BangumiFollowHomeFragment fragment) {
            activityRef = new WeakReference<>(fragment);
        }

        @Override
        public void onSuccess(BangumiFollowMine bangumiFollowMine) {
            if (activityRef.get() == null || activityRef.get().getRecyclerView() == null) return;
            // A null success body still counts as loaded for the join.
            if (bangumiFollowMine != null) {
                activityRef.get().updateMine(bangumiFollowMine, true, bangumiFollowMine.mUpdateCount, bangumiFollowMine.mFollowCount);
            }
            activityRef.get().mineLoaded = true;
            activityRef.get().refreshIfVisible();
        }

        @Override
        public void onError(Throwable throwable) {
            if (activityRef.get() == null || activityRef.get().getRecyclerView() == null) return;
            // Failure still sets mineLoaded, so refreshIfVisible is not left waiting on this half.
            activityRef.get().updateMine(null, false, -1, -1);
            activityRef.get().mineLoaded = true;
            activityRef.get().refreshIfVisible();
        }

        @Override
        public boolean isActivityGone() {
            return activityRef.get() == null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // After the first load, each resume reloads the follow list.
        if (!isFirstLoad) {
            loadMineFollow();
        }
    }
    /**
     * Created once through ServiceLocator and cached for every later request.
     */
    public BangumiApiService getApiService() {
        if (apiService == null) {
            apiService = ServiceLocator.create(BangumiApiService.class);
        }
        return apiService;
    }
}
