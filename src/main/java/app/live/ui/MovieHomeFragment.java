/*
 * Builds a category home screen as a swipe-to-refresh grid: the header content comes from one
 * movie-home request, and a paged list of UGC videos is appended below it as the user scrolls.
 * onActivityCreated and markRefreshStart call loadMovieHome, whose success hands the home data to
 * the adapter and then calls refresh to fetch video page 1; the scroll listener calls loadMore for
 * later pages. The fields loading and isEmpty gate every page request, so only one is in flight
 * and none start after an empty page. Visibility changes arm or cancel a delayed visit report, and
 * the click listeners wired in onHolderAttached call reportOnce before logging their own event and
 * routing.
 */
package app.live.ui;

import android.content.Context;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.util.Preconditions;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.bilibili.bangumi.api.BangumiApiService;
import com.bilibili.bangumi.api.BangumiMovie;
import com.bilibili.bangumi.api.BangumiMovieHome;
import com.bilibili.bangumi.api.BangumiUgcVideo;
import com.bilibili.bangumi.api.BangumiVideo;
import com.bilibili.bangumi.widget.FixedGridLayoutManager;
import com.bonree.agent.android.harvest.crash.CrashTrail;

import java.util.List;

import tv.danmaku.bili.category.CategoryMeta;

public class MovieHomeFragment
    extends BaseSwipeRecyclerViewFragment
    implements Named, HolderAttachListener
{

    /**
     * Returned as-is by _getName.
     */
    private static final String FRAGMENT_NAME = "com.bilibili.bangumi.ui.movie.BangumiMovieHomeFragment";
    private static final String DECODED_NAME = StringDecoder.decode(new byte[] {});
    private static final String DECODED_VALUE = StringDecoder.decode(new byte[] {});
    /**
     * Static, so every instance of this fragment shares it; scheduleReport clears it on each
     * visibility change, reportOnce sets it, and delayedReport only sends when it is still false.
     */
    private static boolean sStatsSent;
    /**
     * Set only through setViewPager and may stay null, so every use checks it first.
     */
    private ViewPager pager;
    /**
     * Created with the constructing thread's Looper, so delayedReport runs on that thread;
     * onDestroy removes pending posts through it.
     */
    private Handler handler = new Handler();
    // Sends the visit event if nothing was reported within the delay.
    private Runnable delayedReport = new Runnable() {

        @Override
        public void run()
        {
            // Nothing is sent once the host activity is going away.
            if (!activityDie())
            {
                if (!MovieHomeFragment.sStatsSent)
                {
                    Analytics.reportEvent(StringDecoder.decode(new byte[] {}));
                    // Marks that the visit event already went out, so the next reportOnce sends
                    // only its single event instead of the pair.
                    reportReady = true;
                }
                if (handler != null)
                {
                    // Clears any further posts of this same runnable still queued, for example
                    // when the fragment was shown twice before the delay ran out.
                    handler.removeCallbacks(this);
                    return;
                }
            }
        }
    };
    /**
     * Filled lazily by getApiService and cached after the first lookup.
     */
    private BangumiApiService apiService;
    /**
     * Created at the end of onRecyclerViewCreated and null before that; the page callback checks
     * for null, while loadMovieHome's success path dereferences it directly.
     */
    private BangumiHomeAdapter4 adapter;
    /**
     * Category id from the arguments; onCreate rejects the default -1, and it is sent with every
     * video-page request.
     */
    private int tid;
    private CategoryMeta categoryMeta;
    private BangumiMovieHome movieHome;
    /**
     * Last video page requested: 0 after the home data loads, 1 after refresh, incremented by
     * loadMore and decremented again when an appended page fails.
     */
    private int page;
    /**
     * True while a video-page request is in flight; both callbacks clear it, and refresh, loadMore
     * and the scroll listener do nothing while it is set.
     */
    private boolean loading;
    /**
     * Set from the most recent page result; once true, refresh, loadMore and the scroll listener
     * stop requesting pages.
     */
    private boolean isEmpty;
    /**
     * Holds the ids of fall items the user has opened; the adapter receives the same instance.
     */
    private ViewedIdStore readStore;
    /**
     * Cleared by scheduleReport, set by delayedReport, and read by reportOnce to choose between
     * one and two events.
     */
    private boolean reportReady;

    /**
     * Factory that attaches the arguments onCreate expects; categorymeta must not be null, because
     * buildArguments reads its mTid.
     */
    public static MovieHomeFragment newInstance(CategoryMeta categorymeta)
    {
        MovieHomeFragment moviehomefragment = new MovieHomeFragment();
        moviehomefragment.setArguments(buildArguments(categorymeta));
        return moviehomefragment;
    }

    /**
     * Marks loading before the request so overlapping calls are rejected. For example, with page
     * at 3 an append requests page 4, and a failure restores page to 3.
     */
    private void loadPage(final boolean append)
    {
        loading = true;
        if (append)
        {
            page = 1 + page;
        } else
        {
            // A non-append load always restarts at page 1, whatever page held before.
            page = 1;
        }
        MovieApi.getUgcVideos(tid, page, new ApiCallback4() {

            @Override
            public boolean isCancelled()
            {
                // The callback reports itself cancelled once the fragment has no activity or
                // activityDie returns true.
                return getActivity() == null || activityDie();
            }

            @Override
            public void onError(Throwable throwable)
            {
                // Cleared first so that a later scroll can retry; a failed non-append load leaves
                // page at 1 and shows no error.
                loading = false;
                if (append)
                {
                    // Rolls the counter back so the same page number is requested again on the
                    // next loadMore.
                    page--;
                    adapter.showLoadMoreError();
                }
            }

            @Override
            public void onSuccess(Object obj)
            {
                // Bridges the untyped callback to the typed overload with an unchecked cast.
                onSuccess((List) obj);
            }

            public void onSuccess(List<BangumiUgcVideo> list)
            {
                boolean flag;
                loading = false;
                MovieHomeFragment moviehomefragment = MovieHomeFragment.this;
                // Both a null list and an empty list count as the end of the data.
                if (list == null || list.isEmpty())
                {
                    flag = true;
                } else
                {
                    flag = false;
                }
                // Updated even when the adapter is null, so paging stops after an empty result
                // either way.
                moviehomefragment.isEmpty = flag;
                if (adapter != null)
                {
                    if (!isEmpty)
                    {
                        // The append flag is passed through unchanged with the list, and the items
                        // are refreshed right after.
                        adapter.setUgcVideos(list, append);
                        adapter.refreshItems();
                        return;
                    }
                    // An empty page shows the no-data footer instead of handing a list to the
                    // adapter.
                    adapter.showFooterNoData();
                }
            }
        });
    }

    /**
     * Stores the tid and the whole CategoryMeta under the keys that onCreate reads back.
     */
    protected static Bundle buildArguments(CategoryMeta categorymeta)
    {
        Bundle bundle = new Bundle();
        bundle.putInt(StringDecoder.decode(new byte[] {}), categorymeta.mTid);
        bundle.putParcelable(StringDecoder.decode(new byte[] {}), categorymeta);
        return bundle;
    }

    /**
     * Becoming visible resets both report flags and posts delayedReport to run after 5000 ms;
     * becoming hidden resets them too and cancels any pending post, so each visible period gets a
     * fresh report cycle.
     */
    private void scheduleReport(boolean flag)
    {
        reportReady = false;
        sStatsSent = false;
        if (flag)
        {
            if (handler != null)
            {
                handler.postDelayed(delayedReport, 5000L);
            }
            return;
        }
        if (handler != null)
        {
            handler.removeCallbacks(delayedReport);
            return;
        } else
        {
            return;
        }
    }

    /**
     * Reloads from page 1 only when no request is running and the last result was not empty.
     */
    private void refresh()
    {
        if (!loading && !isEmpty)
        {
            loadPage(false);
        }
    }

    /**
     * Same guard as refresh, but requests the page after the current one.
     */
    private void loadMore()
    {
        if (!loading && !isEmpty)
        {
            loadPage(true);
        }
    }

    /**
     * Fetches the home data; its success path resets paging and chains into refresh, so the video
     * list always follows the header data.
     */
    private void loadMovieHome()
    {
        getApiService().getMovieHome().enqueue(new ApiCallback() {

            @Override
            public boolean isCancelled()
            {
                return activityDie();
            }

            public void onError(Throwable throwable)
            {
                // On failure the progress view is restored and the refresh indicator stopped; no
                // video page is requested.
                showProgress();
                stopRefreshing();
            }

            @Override
            public void onSuccess(Object obj)
            {
                onSuccess((BangumiMovieHome) obj);
            }

            public void onSuccess(BangumiMovieHome bangumimoviehome)
            {
                // Reset before refresh, which then sets page to 1 itself when it runs.
                page = 0;
                movieHome = bangumimoviehome;
                // Requires onRecyclerViewCreated to have run already, because adapter is used
                // without a null check.
                adapter.setHome(movieHome);
                adapter.refreshItems();
                stopRefreshing();
                // Loads page 1 of the videos; this is skipped when a page request is still running
                // or the last page was empty.
                refresh();
            }
        });
    }

    /**
     * Returns the fixed name constant.
     */
    @Override
    public String _getName()
    {
        try
        {
            return FRAGMENT_NAME;
        } catch (Exception exception)
        {
            return null;
        }
    }

    // Reports the visit event once per visible period.
    public void reportOnce()
    {
        if (sStatsSent)
        {
            return;
        }
        if (reportReady)
        {
            sStatsSent = true;
            Analytics.reportEvent(StringDecoder.decode(new byte[] {}));
            return;
        }
        sStatsSent = true;
        Analytics.reportEvent(StringDecoder.decode(new byte[] {}));
        Analytics.reportEvent(StringDecoder.decode(new byte[] {}));
    }

    /**
     * The pager is used by the category and shortcut clicks to switch pages.
     */
    public void setViewPager(ViewPager viewpager)
    {
        pager = viewpager;
    }

    /**
     * Configures the layout, spacing, paging trigger and adapter; the adapter is created last,
     * after the listeners that read it are installed.
     */
    @Override
    public void onRecyclerViewCreated(RecyclerView recyclerview, @Nullable Bundle bundle)
    {
        super.onRecyclerViewCreated(recyclerview, bundle);
        // Six spans per row, so a span size of 2 gives three items per row and 3 gives two.
        final GridLayoutManager lm = new FixedGridLayoutManager(getActivity(), 6);
        lm.setRecycleChildrenOnDetach(true);
        recyclerview.setLayoutManager(lm);
        // The lookup only runs at layout time, after adapter has been assigned at the end of this
        // method.
        lm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

            @Override
            public int getSpanSize(int i)
            {
                // Type 9 takes 2 spans, types 11 and 17 take 3, and every other type spans the
                // full row of 6.
                int viewType = adapter.getItemViewType(i);
                if (viewType == 9)
                {
                    return 2;
                }
                if (viewType != 11 && viewType != 17)
                {
                    return 6;
                }
                return 3;
            }
        });
        // Pixel size of one dp, reused below for the fine adjustments.
        final float oneDp = ViewUtils.dpToPx(getContext(), 1.0F);
        // Base gap: the dimension resource minus 2dp. For example, a 24px dimension at 2px per dp
        // gives 24 - 4 = 20.
        final int spacing = (int) (getResources().getDimensionPixelSize(2131165498) - 2.0F * oneDp);
        // The grid is 6 spans wide; offsets depend on the view type and the column.
        recyclerview.addItemDecoration(new RecyclerView.ItemDecoration() {

            @Override
            public void getItemOffsets(Rect rect, View view, RecyclerView parent, RecyclerView.State r)
            {
                super.getItemOffsets(rect, view, parent, r);
                RecyclerView.ViewHolder childViewHolder = parent.getChildViewHolder(view);
                int position = childViewHolder.getAdapterPosition();
                // Default for any type not handled below: spacing on the left, right and bottom,
                // with the top left at what the superclass set.
                int l = spacing;
                rect.right = l;
                rect.left = l;
                rect.bottom = l;
                int viewType = childViewHolder.getItemViewType();
                // Type 6 gets no offsets at all.
                if (viewType == 6)
                {
                    rect.bottom = 0;
                    rect.right = 0;
                    rect.left = 0;
                } else
                {
                    // Type 7 keeps only the bottom gap.
                    if (viewType == 7)
                    {
                        rect.right = 0;
                        rect.left = 0;
                        return;
                    }
                    // Types 8, 10, 12, 14 and 16 take the else branch further down; the remaining
                    // types are checked one by one.
                    if (viewType != 8 && viewType != 10 && viewType != 12 && viewType != 14 && viewType != 16)
                    {
                        if (viewType == 13)
                        {
                            // Type 13 ends up with the same side gaps as the default.
                            int wide = spacing;
                            rect.right = wide;
                            rect.left = wide;
                            return;
                        }
                        if (viewType == 9)
                        {
                            // For span size 2 there are 6 / 2 = 3 columns, and the column is the
                            // item's index within its section modulo 3.
                            int spanSize = lm.getSpanSizeLookup().getSpanSize(position);
                            int column = adapter.getIndexInSection(position) % (6 / spanSize);
                            // The first column keeps its outer left gap and no right gap.
                            if (column == 0)
                            {
                                rect.left = spacing;
                                rect.right = 0;
                                return;
                            }
                            // 6 / spanSize - 1 is the last column: with 3 columns that is column
                            // 2, which gets only an outer right gap.
                            if (column == -1 + 6 / spanSize)
                            {
                                rect.left = 0;
                                rect.right = spacing;
                                return;
                            }
                            // Middle items split the gap; with spacing 20 each side gets 10, and
                            // integer division drops any odd remainder.
                            rect.left = spacing / 2;
                            rect.right = spacing / 2;
                            return;
                        }
                        if (viewType == 11 || viewType == 17)
                        {
                            // Span size 3 gives two columns, so the index modulo 2 picks the side.
                            int spanSize = lm.getSpanSizeLookup().getSpanSize(position);
                            if (adapter.getIndexInSection(position) % (6 / spanSize) == 0)
                            {
                                rect.left = spacing;
                                // The left item keeps the full outer gap and a reduced inner one;
                                // with spacing 20 and 2px per dp the inner gap is 20 / 2 - 2 = 8.
                                rect.right = (int) (spacing / 2 - oneDp);
                                return;
                            }
                            // The right item mirrors this: a reduced inner gap on the left and the
                            // full gap on the right.
                            rect.left = (int) (spacing / 2 - oneDp);
                            rect.right = spacing;
                            return;
                        }
                    } else
                    {
                        // Adding back 2dp restores the full dimension value as the side gap, for
                        // example 20 + 4 = 24.
                        int wide = (int) (spacing + 2.0F * oneDp);
                        rect.right = wide;
                        rect.left = wide;
                        if (viewType == 10)
                        {
                            // Only type 10 also gets a 2dp top offset; its bottom keeps the
                            // default spacing.
                            rect.top = (int) (2.0F * oneDp);
                            return;
                        }
                    }
                }
            }
        });
        // Starts the next page as the end of the list comes near, but only while nothing is
        // loading and the data is not exhausted.
        recyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView view, int i, int j)
            {
                RecyclerView.Adapter recyclerAdapter = view.getAdapter();
                if (recyclerAdapter != null && !loading && !isEmpty)
                {
                    int first = view.getChildAdapterPosition(view.getChildAt(0));
                    int itemCount = recyclerAdapter.getItemCount();
                    int k = view.getChildCount();
                    // Fires when the first visible position plus twice the visible child count
                    // reaches the item count, about one screen before the end; for example, first
                    // 10 and 5 children give 20, which triggers at 20 items.
                    if (k + (first + k) >= itemCount)
                    {
                        loadMore();
                    }
                }
            }
        });
        // The store and the adapter are built here, after the view exists, and this fragment is
        // registered so that onHolderAttached runs for holders as they attach.
        readStore = new ViewedIdStore(getContext());
        adapter = new BangumiHomeAdapter4(categoryMeta, readStore);
        adapter.setAttachListener(this);
        recyclerview.setAdapter(adapter);
    }

    /**
     * Each holder type is tested in its own if rather than an else-if, so a holder matching
     * several types receives each matching listener.
     */
    @Override
    public void onHolderAttached(final BaseViewHolder holder)
    {
        if (holder instanceof BangumiHomeAdapter4.AdBannerHolder)
        {
            ((BangumiHomeAdapter4.AdBannerHolder) holder).setListener(new AbstractBannerAdapter.ItemClickListener<BangumiMovieHome.ADBanner>() {

                @Override
                public void onItemSelected(List<AbstractBannerAdapter.BannerItem<BangumiMovieHome.ADBanner>> list, AbstractBannerAdapter.BannerItem<BangumiMovieHome.ADBanner> banneritem)
                {
                    try
                    {
                        reportOnce();
                        // The position is reported 1-based; an item not found in the list (-1)
                        // skips only the analytics call and is still tracked and routed.
                        int i = list.indexOf(banneritem);
                        if (i >= 0)
                        {
                            String event = StringDecoder.decode(new byte[] {});
                            String[] params = new String[6];
                            params[0] = StringDecoder.decode(new byte[] {});
                            params[1] = banneritem.data.title;
                            params[2] = "url";
                            params[3] = banneritem.data.link;
                            params[4] = "pos";
                            params[5] = String.valueOf(i + 1);
                            Analytics.reportEventWithParams(event, params);
                        }
                        // The ad click is tracked on every selection, before the intercept check.
                        AdTracker.trackAdClick(banneritem.data.isAdLoc, banneritem.data.isAd, banneritem.data.adCb, banneritem.data.srcId, banneritem.data.index, banneritem.data.clientIp, banneritem.data.serverType, banneritem.data.resourceId, banneritem.data.id);
                        // When the tracker does not take over the click, the link is opened; the
                        // offset argument is 0 for ad items and 769 otherwise.
                        if (!AdTracker.interceptAdClick(banneritem.data.isAdLoc, banneritem.data.clickUrl, banneritem.data.link, banneritem.data.srcId, banneritem.data.clientIp, banneritem.data.requestId))
                        {
                            Context context = holder.itemView.getContext();
                            String link = banneritem.data.link;
                            int k;
                            if (banneritem.data.isAd)
                            {
                                k = 0;
                            } else
                            {
                                k = 769;
                            }
                            Router.openUriWithOffset(context, link, k);
                        }
                        return;
                    }
                    catch (Exception exception)
                    {
                        // Any exception thrown in this handler is passed to the error reporter
                        // instead of propagating.
                        ErrorReporter.report(exception);
                        return;
                    }
                }
            });
        }
        if (holder instanceof BangumiHomeAdapter4.CategoryHolder)
        {
            ((BangumiHomeAdapter4.CategoryHolder) holder).setListener(new BangumiHomeAdapter4.CategoryHolder.CategoryClickListener() {

                @Override
                public void onCategoryClick(CategoryMeta categorymeta, int i)
                {
                    reportOnce();
                    String event = StringDecoder.decode(new byte[] {});
                    String[] params = new String[6];
                    params[0] = StringDecoder.decode(new byte[] {});
                    params[1] = categorymeta.mTypeName;
                    params[2] = "";
                    params[3] = String.valueOf(categorymeta.mTid);
                    params[4] = StringDecoder.decode(new byte[] {});
                    params[5] = String.valueOf(0);
                    Analytics.reportEventWithParams(event, params);
                    if (pager != null)
                    {
                        // Category position i maps to pager item i + 1.
                        pager.setCurrentItem(i + 1);
                    }
                }
            });
        }
        if (holder instanceof HotMovieHolder)
        {
            holder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    ClickTracker.onClick(view);
                    CrashTrail.getInstance().onClickEventEnter(view, MovieHomeFragment.class);
                    // Both tags must hold the expected types, or the click is ignored; the integer
                    // tag is the item position, reported 1-based.
                    if ((view.getTag(2131300094) instanceof BangumiMovie) && (view.getTag(2131300096) instanceof Integer))
                    {
                        BangumiMovie bangumimovie = (BangumiMovie) view.getTag(2131300094);
                        int i = (Integer) view.getTag(2131300096);
                        if (bangumimovie != null && !TextUtils.isEmpty(bangumimovie.link))
                        {
                            reportOnce();
                            String event = StringDecoder.decode(new byte[] {});
                            String[] params = new String[8];
                            params[0] = StringDecoder.decode(new byte[] {});
                            params[1] = bangumimovie.title;
                            params[2] = StringDecoder.decode(new byte[] {});
                            params[3] = String.valueOf(bangumimovie.movieId);
                            params[4] = "pos";
                            params[5] = String.valueOf(i + 1);
                            params[6] = StringDecoder.decode(new byte[] {});
                            params[7] = String.valueOf(bangumimovie.isAuto);
                            Analytics.reportEventWithParams(event, params);
                            // When no URI can be built with the offset, the raw link is opened
                            // instead.
                            Uri uri = Router.buildUriWithOffset(bangumimovie.link, 770);
                            Context context = view.getContext();
                            String link;
                            if (uri == null)
                            {
                                link = bangumimovie.link;
                            } else
                            {
                                link = uri.toString();
                            }
                            Router.openUri(context, link);
                        }
                    }
                }
            });
        }
        if (holder instanceof UgcVideoHolder)
        {
            holder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    ClickTracker.onClick(view);
                    CrashTrail.getInstance().onClickEventEnter(view, MovieHomeFragment.class);
                    // This check and the one below run independently, each testing the same tag
                    // key against a different video type.
                    if ((view.getTag(2131300096) instanceof Integer) && (view.getTag(2131300106) instanceof BangumiVideo))
                    {
                        int i = (Integer) view.getTag(2131300096);
                        BangumiVideo bangumivideo = (BangumiVideo) view.getTag(2131300106);
                        reportOnce();
                        String event = StringDecoder.decode(new byte[] {});
                        String[] params = new String[8];
                        params[0] = StringDecoder.decode(new byte[] {});
                        params[1] = bangumivideo.title;
                        params[2] = "avid";
                        params[3] = String.valueOf(bangumivideo.aid);
                        params[4] = "pos";
                        params[5] = String.valueOf(i + 1);
                        params[6] = StringDecoder.decode(new byte[] {});
                        params[7] = String.valueOf(bangumivideo.isAuto);
                        Analytics.reportEventWithParams(event, params);
                        Router.openAvidPageSimple(view.getContext(), bangumivideo.aid);
                    }
                    if ((view.getTag(2131300096) instanceof Integer) && (view.getTag(2131300106) instanceof BangumiUgcVideo))
                    {
                        int j = (Integer) view.getTag(2131300096);
                        BangumiUgcVideo bangumiugcvideo = (BangumiUgcVideo) view.getTag(2131300106);
                        reportOnce();
                        String event1 = StringDecoder.decode(new byte[] {});
                        String[] params1 = new String[6];
                        params1[0] = StringDecoder.decode(new byte[] {});
                        params1[1] = bangumiugcvideo.title;
                        params1[2] = "avid";
                        params1[3] = String.valueOf(bangumiugcvideo.videoId());
                        params1[4] = "pos";
                        params1[5] = String.valueOf(j + 1);
                        Analytics.reportEventWithParams(event1, params1);
                        // The id is narrowed to int for the router call, while the analytics
                        // parameter uses the value before narrowing.
                        Router.openAvidPageSimple(view.getContext(), (int) bangumiugcvideo.videoId());
                    }
                }
            });
        }
        if (holder instanceof BangumiHomeAdapter4.FallHolder)
        {
            holder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    ClickTracker.onClick(view);
                    CrashTrail.getInstance().onClickEventEnter(view, MovieHomeFragment.class);
                    if (view.getTag() instanceof BangumiMovieHome.Fall)
                    {
                        BangumiMovieHome.Fall fall = (BangumiMovieHome.Fall) view.getTag();
                        if (fall != null && !TextUtils.isEmpty(fall.link))
                        {
                            reportOnce();
                            String event = StringDecoder.decode(new byte[] {});
                            String[] params = new String[8];
                            params[0] = StringDecoder.decode(new byte[] {});
                            params[1] = fall.title;
                            params[2] = "url";
                            params[3] = fall.link;
                            params[4] = "";
                            params[5] = String.valueOf(fall.id);
                            params[6] = StringDecoder.decode(new byte[] {});
                            // The isNew value is captured for the event before it is cleared
                            // below.
                            params[7] = String.valueOf(fall.isNew);
                            Analytics.reportEventWithParams(event, params);
                            // The opened item is recorded and its badge hidden at once, before
                            // navigation, so the mark stays even if the user returns.
                            readStore.add(fall.id);
                            fall.isNew = 0;
                            ((BangumiHomeAdapter4.FallHolder) holder).badge.setVisibility(View.INVISIBLE);
                            Router.openUri(view.getContext(), fall.link);
                        }
                    }
                }
            });
        }
        if (holder instanceof BangumiHomeAdapter4.RecommendGridHolder)
        {
            // Each cell layout gets its own listener; index is copied into a final local so that
            // each inner class captures its own cell.
            for (int i = 0; i < ((BangumiHomeAdapter4.RecommendGridHolder) holder).layouts.length; i++)
            {
                final int index = i;
                ((BangumiHomeAdapter4.RecommendGridHolder) holder).layouts[index].setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view)
                    {
                        ClickTracker.onClick(view);
                        CrashTrail.getInstance().onClickEventEnter(view, MovieHomeFragment.class);
                        if (view.getTag() instanceof BangumiMovieHome.Recommend)
                        {
                            BangumiMovieHome.Recommend recommend = (BangumiMovieHome.Recommend) view.getTag();
                            // Clicks are ignored unless the recommendation holds exactly four
                            // items; the tapped cell's index selects the item.
                            if (recommend != null && recommend.list != null && recommend.list.size() == 4)
                            {
                                BangumiMovieHome.RecommendItem recommenditem = recommend.list.get(index);
                                if (recommenditem != null)
                                {
                                    reportOnce();
                                    BangumiMovieHome.Category category = recommend.category;
                                    String event = StringDecoder.decode(new byte[] {});
                                    String[] params = new String[10];
                                    params[0] = StringDecoder.decode(new byte[] {});
                                    String categoryName;
                                    // A missing category falls back to a decoded name and an id of
                                    // "-1" in the event parameters.
                                    if (category != null)
                                    {
                                        categoryName = String.valueOf(category.name);
                                    } else
                                    {
                                        categoryName = StringDecoder.decode(new byte[] {});
                                    }
                                    params[1] = categoryName;
                                    params[2] = StringDecoder.decode(new byte[] {});
                                    String categoryId;
                                    if (category != null)
                                    {
                                        categoryId = String.valueOf(category.id);
                                    } else
                                    {
                                        categoryId = "-1";
                                    }
                                    params[3] = categoryId;
                                    params[4] = StringDecoder.decode(new byte[] {});
                                    params[5] = String.valueOf(recommenditem.title);
                                    params[6] = StringDecoder.decode(new byte[] {});
                                    params[7] = String.valueOf(recommenditem.movieId);
                                    params[8] = "pos";
                                    params[9] = String.valueOf(1 + index);
                                    Analytics.reportEventWithParams(event, params);
                                    // The page is opened by aid, while the event reports movieId.
                                    Router.openAvidPage(view.getContext(), recommenditem.aid, 773);
                                }
                            }
                        }
                    }
                });
            }

        }
        // The item and its title both log the same event and open the calendar page.
        if (holder instanceof BangumiHomeAdapter4.StyledTextHolder)
        {
            ((BangumiHomeAdapter4.StyledTextHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    ClickTracker.onClick(view);
                    CrashTrail.getInstance().onClickEventEnter(view, MovieHomeFragment.class);
                    reportOnce();
                    Analytics.reportEvent(StringDecoder.decode(new byte[] {}));
                    Router.openCalendarPage(view.getContext());
                }
            });
            ((BangumiHomeAdapter4.StyledTextHolder) holder).titleView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    ClickTracker.onClick(view);
                    CrashTrail.getInstance().onClickEventEnter(view, MovieHomeFragment.class);
                    reportOnce();
                    Analytics.reportEvent(StringDecoder.decode(new byte[] {}));
                    Router.openCalendarPage(view.getContext());
                }
            });
        }
        // Tapping the item switches the pager to page 1, while tapping the title opens the rank
        // page for this category.
        if (holder instanceof BangumiHomeAdapter4.ShortcutHolder)
        {
            ((BangumiHomeAdapter4.ShortcutHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    ClickTracker.onClick(view);
                    CrashTrail.getInstance().onClickEventEnter(view, MovieHomeFragment.class);
                    reportOnce();
                    Analytics.reportEvent(StringDecoder.decode(new byte[] {}));
                    if (pager != null)
                    {
                        pager.setCurrentItem(1);
                    }
                }
            });
            ((BangumiHomeAdapter4.ShortcutHolder) holder).titleView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    ClickTracker.onClick(view);
                    CrashTrail.getInstance().onClickEventEnter(view, MovieHomeFragment.class);
                    reportOnce();
                    Analytics.reportEvent(StringDecoder.decode(new byte[] {}));
                    // The rank page receives this category's tid; a second event carrying the type
                    // name is sent through reportEventWithFlag.
                    Router.openRankPage(view.getContext(), 1, String.valueOf(categoryMeta.mTid));
                    Analytics analytics = Analytics.getInstance();
                    String event = StringDecoder.decode(new byte[] {});
                    String[] params = new String[2];
                    params[0] = StringDecoder.decode(new byte[] {});
                    params[1] = categoryMeta.mTypeName;
                    analytics.reportEventWithFlag(false, event, params);
                }
            });
        }
        // The item and its title both log the same event and open the default page.
        if (holder instanceof BangumiHomeAdapter4.ColoredTextHolder)
        {
            ((BangumiHomeAdapter4.ColoredTextHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    ClickTracker.onClick(view);
                    CrashTrail.getInstance().onClickEventEnter(view, MovieHomeFragment.class);
                    reportOnce();
                    Analytics.reportEvent(StringDecoder.decode(new byte[] {}));
                    Router.openDefaultPage(view.getContext());
                }
            });
            ((BangumiHomeAdapter4.ColoredTextHolder) holder).titleView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    ClickTracker.onClick(view);
                    CrashTrail.getInstance().onClickEventEnter(view, MovieHomeFragment.class);
                    reportOnce();
                    Analytics.reportEvent(StringDecoder.decode(new byte[] {}));
                    Router.openDefaultPage(view.getContext());
                }
            });
        }
        // Unlike the other handlers, the banner's own index is reported without adding 1.
        if (holder instanceof BangumiImageViewHolder)
        {
            ((BangumiImageViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    ClickTracker.onClick(view);
                    CrashTrail.getInstance().onClickEventEnter(view, MovieHomeFragment.class);
                    if (view.getTag() instanceof BangumiMovieHome.Banner)
                    {
                        BangumiMovieHome.Banner banner = (BangumiMovieHome.Banner) view.getTag();
                        if (!TextUtils.isEmpty(banner.link))
                        {
                            reportOnce();
                            String event = StringDecoder.decode(new byte[] {});
                            String[] params = new String[6];
                            params[0] = StringDecoder.decode(new byte[] {});
                            params[1] = banner.title;
                            params[2] = "url";
                            params[3] = banner.link;
                            params[4] = "pos";
                            params[5] = String.valueOf(banner.index);
                            Analytics.reportEventWithParams(event, params);
                            Router.openUriWithOffset(view.getContext(), banner.link, 771);
                        }
                    }
                }
            });
        }
    }

    /**
     * Looks the service up only once and reuses the cached instance afterwards.
     */
    public BangumiApiService getApiService()
    {
        if (apiService == null)
        {
            apiService = ServiceLocator.get(BangumiApiService.class);
        }
        return apiService;
    }

    /**
     * The home data is reloaded only once the recycler view exists; the stats call runs on every
     * refresh either way.
     */
    @Override
    public void markRefreshStart()
    {
        super.markRefreshStart();
        if (getRecyclerView() != null)
        {
            hideProgress();
            loadMovieHome();
        }
        StatsReporter.reportThreeValues(2, tid, 2);
    }

    /**
     * Starts the first load with the refresh indicator showing rather than the progress view.
     */
    @Override
    public void onActivityCreated(Bundle bundle)
    {
        super.onActivityCreated(bundle);
        hideProgress();
        startRefreshing();
        loadMovieHome();
    }

    /**
     * Reads the tid with a default of -1, so checkArgument throws IllegalArgumentException when
     * the argument is missing; categoryMeta is read but not validated.
     */
    @Override
    public void onCreate(Bundle bundle)
    {
        boolean flag = true;
        super.onCreate(bundle);
        tid = getArguments().getInt(StringDecoder.decode(new byte[] {}), -1);
        categoryMeta = (CategoryMeta) getArguments().getParcelable(StringDecoder.decode(new byte[] {}));
        if (tid == -1)
        {
            flag = false;
        }
        Preconditions.checkArgument(flag);
    }

    /**
     * Cancels a pending delayed report so it cannot run after the fragment is destroyed.
     */
    @Override
    public void onDestroy()
    {
        if (handler != null)
        {
            handler.removeCallbacks(delayedReport);
        }
        super.onDestroy();
    }

    /**
     * Ad playback follows visibility only once the adapter has items; the report cycle is re-armed
     * or cancelled on every change, and the visible stat is sent only when the fragment is shown.
     */
    @Override
    protected void setUserVisibleCompat(boolean flag)
    {
        super.setUserVisibleCompat(flag);
        if (adapter != null && adapter.getItemCount() > 0)
        {
            adapter.setAdPlaying(flag);
        }
        scheduleReport(flag);
        if (flag)
        {
            StatsReporter.reportThreeValues(2, tid, 1);
        }
    }
}
