/*
 * Shows a home feed in a six-column grid: it loads home data first, then pages of UGC videos
 * appended as the user scrolls, and tracks report events while the page is visible. The flow is
 * onRecyclerViewCreated or markRefreshStart calling loadHome, then loadFirstPage on success, then
 * loadMore each time the scroll listener reaches the end. The flags loadingHome and loadingUgc
 * block overlapping requests, and noMoreUgc stops paging after an empty page. The fragment arms a
 * delayed report task when its activity is created, and reportPageLeave sends the final report
 * once. Each bound holder gets a click listener that reports the event and routes to a target
 * page.
 */
package app.live.ui;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

import com.bilibili.bangumi.api.BangumiApiService;
import com.bilibili.bangumi.api.BangumiBanner;
import com.bilibili.bangumi.api.BangumiBrief;
import com.bilibili.bangumi.api.BangumiHome;
import com.bilibili.bangumi.api.BangumiRecommend;
import com.bilibili.bangumi.api.BangumiUgcVideo;
import com.bilibili.bangumi.api.BangumiVideo;
import com.bilibili.bangumi.ui.category.index.IndexFilterParam;
import com.bilibili.bangumi.widget.FixedGridLayoutManager;
import com.bonree.agent.android.harvest.crash.CrashTrail;
import android.support.v4.util.Preconditions;

import java.util.List;

public class BangumiDomesticFragment extends BaseSwipeRecyclerViewFragment implements NamedPage, HolderAttachListener {

    private static final String DECODED_TEXT_FIRST = StringDecoder.decode(new byte[]{});
    /**
     * Read from the arguments in onCreate; -1 means the argument was missing, which onCreate
     * rejects.
     */
    private int sourceType;

    private static final String DECODED_TEXT_SECOND = StringDecoder.decode(new byte[]{});

    /**
     * True while the home request is in flight, so repeated refreshes don't start a second
     * request.
     */
    private boolean loadingHome;

    BangumiHomeAdapter2 adapter;
    /**
     * One-based page of UGC videos. Load-more increments it before the request, and a failed
     * load-more steps it back.
     */
    private int page;
    /**
     * Set once a page comes back null or empty. It stays set until loadFirstPage clears it, so a
     * refresh can page again.
     */
    private boolean noMoreUgc;
    private boolean loadingUgc;

    private BangumiApiService apiService;
    private ViewPager viewPager;
    /**
     * Set by reportPageLeave so the leave report is sent at most once per fragment instance.
     */
    private boolean reported;
    /**
     * Set when the delayed task has already sent the refresh report, so reportPageLeave then sends
     * only the scroll report.
     */
    private boolean pendingReport;
    private Handler handler = new Handler();
    /**
     * Posted five seconds after the activity is created. If the activity is still alive and no
     * leave report has gone out, it sends the refresh report and marks it as sent.
     */
    private Runnable reportTask = new Runnable() {
        @Override
        public void run() {
            if (!activityDie()) {
                if (!reported) {
                    BangumiReport.VideoReport.reportVideoRefresh();
                    pendingReport = true;
                }
                if (handler != null) {
                    handler.removeCallbacks(this);
                }
            }
        }
    };

    /**
     * Only way the shown code supplies the source type. onCreate throws if the argument is absent,
     * so construct through this factory.
     */
    public static BangumiDomesticFragment newInstance(int sourceType) {
        BangumiDomesticFragment fragment = new BangumiDomesticFragment();
        fragment.setArguments(createArgs(sourceType));
        return fragment;
    }

    /**
     * Sets up the grid layout, per-type spacing, the adapter, endless scrolling and holder attach
     * callbacks. It must run after onCreate has built the adapter, because the span lookup and
     * decoration read it.
     */
    private void setupRecyclerView(RecyclerView recyclerView) {
        final int numColumns = 6;
        final GridLayoutManager layoutManager = new FixedGridLayoutManager(this.getActivity(), numColumns);
        recyclerView.setLayoutManager(layoutManager);
        // some view types share a row: three per row or two per row, the rest take the full width
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // With six spans, type 103 or 106 takes 2 (three per row), 110 takes 3 (two per
                // row), and every other type fills the row.
                int itemType = adapter.getItemType(position);
                if (itemType == 103 || itemType == 106) {
                    return 2;
                } else if (itemType == 110) {
                    return 3;
                } else {
                    return numColumns;
                }
            }
        });

        final int itemSpace = getResources().getDimensionPixelSize(2131165498);
        final float outerPadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
        // Side gap for grid cells: item spacing minus one dp on each side. For example, with 12px
        // spacing at density 2, this is 12 - 2*2 = 8px.
        final int ugcRightSpace = (int) (itemSpace - 2 * outerPadding);
        // item offsets depend on the view type and on the column of the item
        recyclerView.addItemDecoration(new GridSpacingDecoration3(itemSpace, numColumns) {

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Lets the base decoration fill the rect first; the branches below then overwrite
                // only the sides they care about for each view type.
                super.getItemOffsets(outRect, view, parent, state);
                GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) view.getLayoutParams();
                int adapterPosition = lp.getViewAdapterPosition();
                GridLayoutManager manager = (GridLayoutManager) parent.getLayoutManager();
                int itemType = manager.getItemViewType(view);
                if (itemType == 100) {
                    outRect.top = 0;
                    outRect.right = 0;
                    outRect.left = 0;
                }
                if (itemType == BaseListAdapter.VIEW_TYPE_FOOTER) {
                    outRect.bottom = 0;
                    outRect.top = 0;
                    outRect.right = 0;
                    outRect.left = 0;
                }
                if (itemType == 103 || itemType == 106) {
                    int spanSize = manager.getSpanSizeLookup().getSpanSize(adapterPosition);
                    // The column comes from the item's index among UGC items, not its adapter
                    // position, so headers above the grid don't shift the columns.
                    int position = adapter.getUgcPosition(adapterPosition);
                    // Column within the row. With span 2 there are 6/2 = 3 columns, so UGC index 4
                    // gives 4 % 3 = 1, a middle cell that gets half the gap on each side.
                    int sectionPosition = position % (numColumns / spanSize);
                    if (sectionPosition == 0) {
                        outRect.left = ugcRightSpace;
                        outRect.right = 0;
                    } else if (sectionPosition == numColumns / spanSize - 1) {
                        outRect.left = 0;
                        outRect.right = ugcRightSpace;
                    } else {
                        outRect.left = ugcRightSpace / 2;
                        outRect.right = ugcRightSpace / 2;
                    }
                    outRect.top = 0;
                    outRect.bottom = itemSpace;
                }

                if (itemType == 110) {
                    int spanSize = manager.getSpanSizeLookup().getSpanSize(adapterPosition);
                    int position = adapter.getUgcPosition(adapterPosition);
                    // Two columns per row, since 6/3 = 2. Using the 8px gap and 2px padding from
                    // above, an even index gets left 8 and right 8/2 - 2 = 2, and an odd index
                    // gets the mirror.
                    if (position % (numColumns / spanSize) == 0) {
                        outRect.left = ugcRightSpace;
                        outRect.right = (int) (ugcRightSpace / 2 - outerPadding);
                    } else {
                        outRect.left = (int) (ugcRightSpace / 2 - outerPadding);
                        outRect.right = ugcRightSpace;
                    }
                    outRect.top = 0;
                    outRect.bottom = itemSpace;
                }

                // Zeroes all four sides after the base offsets, so type 101 sits flush with its
                // neighbours.
                if (itemType == 101) {
                    outRect.set(0, 0, 0, 0);
                }

                // These types keep the base left and right offsets and only get vertical gaps of
                // ugcRightSpace.
                if (itemType == 109
                        || itemType == 105
                        || itemType == 102
                        || itemType == 107
                        ) {
                    outRect.top = ugcRightSpace;
                    outRect.bottom = ugcRightSpace;
                }
                if (itemType == 108) {
                    outRect.top = 0;
                    outRect.bottom = ugcRightSpace;
                }
                if (itemType == 104) {
                    outRect.top = ugcRightSpace;
                    outRect.bottom = ugcRightSpace;
                }
            }
        }

        );

        // Set after the layout manager and decoration so the first layout pass already uses the
        // span sizes and offsets.
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new EndlessScrollListener() {
            @Override
            protected void onLoadMore() {
                if (!adapter.getUgcVideos().isEmpty()) {
                    loadMore();
                }
            }
        });
        // Makes the adapter call onHolderAttached, where every holder type gets its click
        // listener.
        adapter.setAttachListener(this);
    }


    /**
     * Fetches one page of UGC videos. A false isLoadMore resets to page 1 and replaces the list, a
     * true one advances a page and appends. Calls made while a load runs, or after the end was
     * reached, return at once without a callback.
     */
    private void loadUgcVideos(final boolean isLoadMore) {
        if (loadingUgc || noMoreUgc) {
            return;
        }
        loadingUgc = true;

        if (isLoadMore) {
            // Incremented before the request so the callback knows which page it asked for.
            // onError undoes it so a retry asks for the same page again.
            page++;
            if (adapter != null) {
                adapter.showLoadingFooter();
            }
        } else {
            page = 1;
        }
        MovieApi.getUgcVideos(sourceType, page, new ApiCallback4<List<BangumiUgcVideo>>() {
            @Override
            public void onError(Throwable e) {
                loadingUgc = false;
                if (isLoadMore) {
                    // Only load-more undoes the page step and shows the failure footer. A failed
                    // first page leaves page at 1 and shows nothing.
                    page--;
                    adapter.showLoadFailedFooter();
                }
            }

            @Override
            public void onSuccess(List<BangumiUgcVideo> bangumiUgcVideos) {
                loadingUgc = false;
                // An empty or null page marks the end. The footer then switches to "no more", and
                // the existing list is left as it is.
                noMoreUgc = bangumiUgcVideos == null || bangumiUgcVideos.isEmpty();

                if (adapter != null) {
                    if (!noMoreUgc) {
                        adapter.setUgcVideos(bangumiUgcVideos, isLoadMore);
                        // The new videos go in first and the items are rebuilt after, so the grid
                        // shows the merged list.
                        adapter.refreshItems();
                    } else {
                        adapter.showNoMoreFooter();
                    }
                }
            }

            @Override
            public boolean isCancelled() {
                // When the activity is dying, the request is treated as cancelled.
                return activityDie();
            }
        });
    }

    /**
     * Packs the source type under the same key call that onCreate later uses to read it back.
     */
    protected static Bundle createArgs(int sourceType) {
        Bundle args = new Bundle();
        args.putInt(StringDecoder.decode(new byte[]{}), sourceType);
        return args;
    }

    /**
     * Loads the home data and, on success, starts the first UGC page. A refresh therefore rebuilds
     * the whole list in order, home sections first and videos after.
     */
    private void loadHome() {
        if (loadingHome) {
            return;
        }

        loadingHome = true;
        // Hides the progress view when a load starts; onError shows it again if the request fails.
        hideProgress();

        getApiService().getBangumiDomestic().enqueue(new ApiCallback<BangumiHome>() {
            @Override
            public void onSuccess(BangumiHome bangumiHome) {
                stopRefreshing();
                loadingHome = false;
                if (adapter != null) {
                    adapter.setHomeData(bangumiHome);
                    adapter.refreshItems();
                }
                // Chained here, not issued in parallel, so UGC items are added only after the home
                // sections exist.
                loadFirstPage();
            }

            @Override
            public void onError(Throwable e) {
                stopRefreshing();
                loadingHome = false;
                showProgress();
            }

            @Override
            public boolean isCancelled() {
                // Clears the in-flight flag whenever cancellation is checked, so a later loadHome
                // is not blocked by a request dropped when the activity died.
                loadingHome = false;
                return activityDie();
            }
        });
    }

    private void loadFirstPage() {
        // Clears the end-of-list mark from an earlier session before loading page 1. Without this,
        // once the last page had been reached, a pull-to-refresh could never fetch videos again.
        noMoreUgc = false;
        loadUgcVideos(false);
    }

    final void loadMore() {
        loadUgcVideos(true);
    }

    private static final String CLASS_NAME = "com.bilibili.bangumi.ui.main.BangumiDomesticFragment";

    private void scheduleReport() {
        if (handler != null) {
            // Runs reportTask once after five seconds; cancelReport removes it if the fragment is
            // destroyed first.
            handler.postDelayed(reportTask, 5000);
        }
    }

    private void cancelReport() {
        if (handler != null) {
            handler.removeCallbacks(reportTask);
        }
    }

    @Override
    public String _getName() {
        try {
            return CLASS_NAME;
        } catch (Exception ex) {
        }
        return null;
    }

    /**
     * Sends the leave report once. If the delayed task already sent the refresh report, only the
     * scroll report goes out. Otherwise both are sent here, so each visit yields one refresh and
     * one scroll report whichever comes first.
     */
    public void reportPageLeave() {
        if (reported) {
            return;
        }
        if (pendingReport) {
            reported = true;
            BangumiReport.VideoReport.reportVideoScroll();
        } else {
            reported = true;
            BangumiReport.VideoReport.reportVideoRefresh();
            BangumiReport.VideoReport.reportVideoScroll();
        }
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    @Override
    public void onRecyclerViewCreated(RecyclerView recyclerView, @Nullable Bundle savedInstanceState) {
        super.onRecyclerViewCreated(recyclerView, savedInstanceState);
        setupRecyclerView(recyclerView);
        recyclerView.setBackgroundColor(ThemeUtils.getThemeColor(getContext(), 2131099916));
        startRefreshing();
        loadHome();
        BangumiReport.VideoReport.reportVideoTabEnter();
    }

    /**
     * Attaches a click listener chosen by holder type. Most listeners call reportPageLeave before
     * navigating, so leaving the page through any of these taps sends the leave report first.
     */
    public void onHolderAttached(final BaseViewHolder holder) {
        if (holder instanceof BangumiHomeAdapter2.LatestHeaderHolder) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    CrashTrail.getInstance().onClickEventEnter(v, BangumiDomesticFragment.class);
                    reportPageLeave();
                    BangumiReport.VideoReport.reportVideoEnter(v.getContext());
                    BangumiReport.VideoReport.reportVideoTabExit();
                    Router.openPageByIdSimple(v.getContext(), 2);
                }
            });
        }
        if (holder instanceof BangumiHomeAdapter2.LatestItemHolder) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    CrashTrail.getInstance().onClickEventEnter(v, BangumiDomesticFragment.class);
                    // The tag holds the bound item. Clicks on a view whose tag is not a
                    // BangumiBrief do nothing.
                    if (v.getTag() instanceof BangumiBrief) {
                        BangumiBrief data = (BangumiBrief) v.getTag();
                        reportPageLeave();
                        BangumiReport.VideoReport.reportVideoBriefPlay(v.getContext(), data);
                        BangumiReport.VideoReport.reportVideoBriefTap(data);
                        Router.openAvidPage(v.getContext(), data.seasonId, 16);
                    }
                }
            });
        }
        if (holder instanceof BannerHolder) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    CrashTrail.getInstance().onClickEventEnter(v, BangumiDomesticFragment.class);
                    if (v.getTag() instanceof BangumiBanner) {
                        BangumiBanner banner = (BangumiBanner) v.getTag();
                        // A banner without a link is ignored, with no report and no navigation.
                        if (!TextUtils.isEmpty(banner.link)) {
                            reportPageLeave();
                            BangumiReport.VideoReport.reportVideoBannerShow(banner);
                            BangumiReport.VideoReport.reportVideoBannerClick(banner);
                            Router.openUri(v.getContext(), banner.link);
                        }
                    }
                }
            });
        }
        if (holder instanceof BangumiHomeAdapter2.FinishedHeaderHolder) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    CrashTrail.getInstance().onClickEventEnter(v, BangumiDomesticFragment.class);
                    reportPageLeave();
                    BangumiReport.VideoReport.reportVideoOpen();
                    BangumiReport.VideoReport.reportFinishedMoreClick();
                    IndexFilterParam param = new IndexFilterParam();
                    // Opens the index page with these fixed filter values.
                    param.primaryFilter = "1";
                    param.secondaryFilter = "2";
                    Router.openIndexFilterDefault(v.getContext(), param);
                }
            });
        }
        if (holder instanceof BangumiHomeAdapter2.FinishedItemHolder) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    CrashTrail.getInstance().onClickEventEnter(v, BangumiDomesticFragment.class);
                    if (v.getTag() instanceof BangumiBrief) {
                        BangumiBrief data = (BangumiBrief) v.getTag();
                        reportPageLeave();
                        BangumiReport.VideoReport.reportVideoBriefShow(data);
                        BangumiReport.VideoReport.reportVideoBriefFollow(data);
                        Router.openAvidPage(v.getContext(), data.seasonId, 16);
                    }
                }
            });
        }
        if (holder instanceof UgcVideoHolder) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    CrashTrail.getInstance().onClickEventEnter(v, BangumiDomesticFragment.class);
                    // The holder stores its position and item under two separate tag keys. Either
                    // check can match, depending on whether the item is a BangumiVideo or a
                    // BangumiUgcVideo, and each routes differently.
                    if (v.getTag(2131300096) instanceof Integer && v.getTag(2131300106) instanceof BangumiVideo) {
                        int position = (int) v.getTag(2131300096);
                        BangumiVideo data = (BangumiVideo) v.getTag(2131300106);
                        reportPageLeave();
                        BangumiReport.VideoReport.reportVideoShow(data, position);
                        Router.openAvidPageSimple(v.getContext(), data.aid);
                    }
                    if (v.getTag(2131300096) instanceof Integer && v.getTag(2131300106) instanceof BangumiUgcVideo) {
                        int position = (int) v.getTag(2131300096);
                        BangumiUgcVideo data = (BangumiUgcVideo) v.getTag(2131300106);
                        reportPageLeave();
                        BangumiReport.VideoReport.reportUgcVideoShow(data, position);
                        BangumiReport.VideoReport.reportVideoCollect();
                        Router.openUri(v.getContext(), data.uri);
                    }
                }
            });
        }
        if (holder instanceof BangumiHomeAdapter2.RecommendHeaderHolder) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    CrashTrail.getInstance().onClickEventEnter(v, BangumiDomesticFragment.class);
                    // Unlike the other listeners, this header does not call reportPageLeave before
                    // opening its page.
                    BangumiReport.VideoReport.reportVideoClose();
                    BangumiReport.VideoReport.reportVideoComment();
                    Router.openAwlPage(v.getContext());
                }
            });
        }
        if (holder instanceof CardHolder) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    CrashTrail.getInstance().onClickEventEnter(v, BangumiDomesticFragment.class);
                    if (v.getTag() instanceof BangumiRecommend) {
                        BangumiRecommend data = (BangumiRecommend) v.getTag();
                        if (!TextUtils.isEmpty(data.link)) {
                            // Clears the new flag on the model as well as hiding the badge view,
                            // and does this only when there is a link to open.
                            data.isNew = false;
                            ((CardHolder) holder).newBadge.setVisibility(View.INVISIBLE);
                            reportPageLeave();
                            BangumiReport.VideoReport.reportVideoRecommendPlay(data, "2");
                            BangumiReport.VideoReport.reportVideoRecommendShow(data);
                            Router.openUriWithOffset(v.getContext(), data.link, 16);
                        }
                    }
                }
            });
        }
        if (holder instanceof PlaceholderViewHolder) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    CrashTrail.getInstance().onClickEventEnter(v, BangumiDomesticFragment.class);
                    // Tapping the placeholder retries load-more. The same loading and end-of-list
                    // guards apply, so the tap is ignored while a load runs or after the end.
                    loadMore();
                }
            });
        }
    }

    /**
     * Looks up the service on first use and caches it for later loads.
     */
    public BangumiApiService getApiService() {
        if (apiService == null) {
            apiService = ServiceLocator.getService(BangumiApiService.class);
        }
        return apiService;
    }

    @Override
    public void markRefreshStart() {
        super.markRefreshStart();
        loadHome();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Sets the activity title and starts the five-second report timer once the activity
        // exists.
        getActivity().setTitle(getString(2131690000));
        scheduleReport();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing argument falls back to -1, and the precondition below then throws. This
        // rejects fragments that were not built through newInstance.
        sourceType = getArguments().getInt(StringDecoder.decode(new byte[]{}), -1);
        final boolean hasSourceType = sourceType != -1;
        Preconditions.checkArgument(hasSourceType);

        // Creates the adapter only if none exists, so later onCreate calls keep the one already
        // built.
        if (adapter == null) {
            adapter = new BangumiHomeAdapter2(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelReport();
    }

    @Override
    public void onDestroyView() {
        // Stops the refresh indicator and releases the adapter's active holder while the views
        // still exist, before the base class tears them down.
        stopRefreshing();
        if (adapter != null) {
            adapter.releaseActiveHolder();
        }
        super.onDestroyView();
    }
}
