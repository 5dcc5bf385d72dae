/*
 * Lists recommended columns for one category, with a banner header, paged loading and web
 * preloading of visible items. onCreate reads categoryId and the category from the arguments and
 * registers with the shared PreloadController. onRecyclerViewCreated wraps a RecommendAdapter in a
 * HeaderAdapter with a footer. The first visibility or a pull-to-refresh calls finishRecommends,
 * which requests page 1 into refreshCallback; that callback fills the list, adds the banner header
 * once, resets page and aidsLen, and preloads the visible range. Scrolling calls loadNextPage,
 * which requests the next page with an id string from the adapter and appends the result. Both
 * paths share the loading flag.
 */
package app.live.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bilibili.api.BiliApiException;
import com.bilibili.column.api.Column;
import com.bilibili.column.api.ColumnBanner;
import com.bilibili.column.api.response.ColumnRecommendPlusData;
import com.bilibili.column.api.service.ColumnApiService;
import com.bilibili.column.ui.category.ColumnCategoryActivity;
import com.bilibili.preload.WebViewPreloadService;

import java.util.ArrayList;
import java.util.List;

import tv.danmaku.bili.widget.Banner;

public class ColumnRecommendFragment extends BaseLoadPageSwipeRecyclerViewFragment implements PreloadController.Listener, NamedPage {

    /**
     * Holds the banner view as a header at most once (checked by header count) and footerView as
     * its footer.
     */
    protected HeaderAdapter wrapperAdapter;
    protected Analytics3 statsReporter;
    /**
     * Set before every request and cleared on every callback path; canLoadMore returns its
     * negation, so paging waits for any running request.
     */
    protected boolean loading;
    public int categoryId;
    /**
     * Taken from each successful response and passed to adapter.getIdsString when building the
     * next page request.
     */
    private int aidsLen;
    private PreloadController preloadController;
    protected RecommendAdapter adapter = null;
    protected boolean loaded = false;
    /**
     * Reset to 1 by a successful refresh and raised before each load-more. It is lowered again
     * when that load fails, so page 3 failing leaves it at 2 and the retry asks for 3 again.
     */
    protected int page = 1;
    public Column.Category category;
    /**
     * Set false when a refresh or page returns no columns or a refresh fails; paging continues
     * only while it is true.
     */
    protected boolean hasMore;
    protected BannerHolder bannerHolder;
    /**
     * Handles page 1 of a refresh.
     */
    private ResponseCallback refreshCallback = new ResponseCallback<ColumnRecommendPlusData>() {
        @Override
        public void onDataSuccess(ColumnRecommendPlusData response) {
            // A non-zero response code is turned into an API exception and sent through onError,
            // so it gets the same UI as a network failure.
            if (response.code != 0) {
                onError(new BiliApiException(response.code, response.message));
                return;
            }
            loading = false;
            loaded = true;
            stopRefreshing();
            hideLoading();
            if (response.data != null && response.data.columns != null && !response.data.columns.isEmpty()) {
                // Banners are applied only when columns came back too. The header view is added
                // only when the wrapper has none, so repeated refreshes reuse the one banner
                // header.
                if (response.data != null && response.data.banners != null && !response.data.banners.isEmpty()) {
                    bannerHolder.setItems(response.data.banners);
                    if (wrapperAdapter.getHeaderCount() < 1)
                        wrapperAdapter.addHeaderView(bannerHolder.itemView);
                }
                hasMore = true;
                page = 1;
                // A refresh restarts paging from page 1 with the new aidsLen.
                aidsLen = response.aidsLen;
                setColumns(response.data.columns);
                // Preloads as many items as are visible, counted from adapter index 0. If
                // positions 2 to 5 are visible, indices 0 to 3 are preloaded. A start of -1 means
                // nothing is visible, so nothing is preloaded.
                if (preloadController != null) {
                    int start = preloadController.getFirstVisiblePosition();
                    if (start == -1)
                        return;
                    int end = preloadController.getLastVisiblePosition();
                    preloadRange(0, end - start);
                    return;
                }
            } else {
                // An empty refresh clears the list, stops paging, hides the footer and shows the
                // empty-space image.
                adapter.clearColumns();
                hasMore = false;
                hideFooter();
                showImage(R.drawable.img_tips_error_space);
            }
        }

        // loaded stays false, so the next time the page becomes visible refresh runs again.
        public void onError(Throwable t) {
            stopRefreshing();
            adapter.clearColumns();
            loading = false;
            hasMore = false;
            hideFooter();
            showProgress();
        }

        @Override
        public boolean isCancel() {
            loading = false;
            FragmentActivity activity = getActivity();
            return activity == null;
        }
    };
    /**
     * Handles load-more pages: columns are appended, and an empty page ends paging and shows the
     * empty state.
     */
    private ResponseCallback loadMoreCallback = new ResponseCallback<ColumnRecommendPlusData>() {
        @Override
        public void onDataSuccess(ColumnRecommendPlusData response) {
            if (response.code != 0) {
                onError(new BiliApiException(response.code, response.message));
                return;
            }
            loading = false;
            if (response.data != null && response.data.columns != null && !response.data.columns.isEmpty()) {
                hasMore = true;
                aidsLen = response.aidsLen;
                appendColumns(response.data.columns);
            } else {
                hasMore = false;
                showEmptyState();
            }
        }

        public void onError(Throwable t) {
            loading = false;
            // Undoes the increment made in loadMore, so a retry requests the same page.
            page--;
            showRetry();
        }

        @Override
        public boolean isCancel() {
            loading = false;
            FragmentActivity activity = getActivity();
            return activity == null;
        }
    };
    protected static final String DECODED_TEXT = StringDecoder.decode(new byte[]{});
    protected static final String DECODED_EXTRA = StringDecoder.decode(new byte[]{});
    private static final String FRAGMENT_NAME = "com.bilibili.column.ui.category.ColumnCategoryRecommendFragment";

    /**
     * Builds the fragment with the category id and the category itself in its arguments.
     */
    public static ColumnRecommendFragment newInstance(Column.Category category) {
        ColumnRecommendFragment f = new ColumnRecommendFragment();
        f.setArguments(createArguments(category));
        return f;
    }

    private void handleActivityIntent(Intent data) {
        // Both extras default to -1 when missing, and the like count is updated only when both are
        // non-negative and the adapter exists.
        int num = data.getIntExtra(FreeDataRouter.defaultScene, -1);
        long id = data.getLongExtra(FreeDataRouter.defaultSource, -1);
        if (id > -1 && num > -1 && adapter != null)
            adapter.updateLikeCount(id, num);
    }

    /**
     * Hides the footer and shows full-page loading before starting a page 1 request.
     */
    protected void refresh() {
        hideFooter();
        showLoading();
        finishRecommends();
    }

    private void setColumns(@Nullable List<Column> response) {
        adapter.setColumns(response);
    }

    private static Bundle createArguments(Column.Category category) {
        Bundle b = new Bundle();
        // The category id is stored narrowed to int; onCreate reads it back with -1 as the
        // default.
        b.putInt(StringDecoder.decode(new byte[]{}), (int) category.id);
        b.putParcelable(StringDecoder.decode(new byte[]{}), category);
        return b;
    }

    /**
     * Builds one URL per adapter index in the range, from a fixed prefix and the column id.
     * Indices outside the list are skipped, so callers can pass unclamped positions. The URL list
     * is then handed to the preload service through a bundle.
     */
    private void preloadRange(int firstVisiblePosition, int lastVisiblePosition) {
        if (adapter == null)
            return;
        List<Column> columns = adapter.getColumns();
        ArrayList<String> preloadUrls = new ArrayList<>();
        int size = columns.size();
        for (int i = firstVisiblePosition; i <= lastVisiblePosition; i++) {
            if ((i < 0) || (i >= size))
                continue;
            Column column = columns.get(i);
            String url = StringDecoder.decode(new byte[]{}) + String.valueOf(column.id);
            preloadUrls.add(url);
        }

        Bundle args = new Bundle();
        args.putStringArrayList(WebViewPreloadService.EXTRA_URLS, preloadUrls);
        DensityUtils.startPreload(getActivity(), args);
    }

    private void appendColumns(@Nullable List<Column> response) {
        adapter.addColumns(response, true);
    }

    private void finishRecommends() {
        // While any request runs, a refresh only stops the refresh indicator, so a pull during
        // load-more does not send a second request.
        if (loading) {
            stopRefreshing();
            return;
        }
        hasMore = true;
        loading = true;
        String accessKey = AccountManager.get(getApplicationContext()).getAccessKey();
        // Always requests page 1 with 20 items and no id string, sending results to
        // refreshCallback.
        getApiService().getArticleRecommendsPlus(accessKey, categoryId, 1, 20, null, 0, 2).enqueue(refreshCallback);
    }

    private void loadMore() {
        loading = true;
        // The page is raised before the request is sent; loadMoreCallback lowers it again on
        // failure.
        page++;
        this.showLoading4();
        String accessKey = AccountManager.get(getApplicationContext()).getAccessKey();
        String param = null;
        if (adapter != null)
            param = adapter.getIdsString(aidsLen);
        getApiService().getArticleRecommendsPlus(accessKey, categoryId, page, 20, param, 0, 2).enqueue(loadMoreCallback);
    }

    @Override
    public String _getName() {
        try {
            return FRAGMENT_NAME;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void onItemRangeVisible(int firstVisiblePosition, int lastVisiblePosition) {
        // Called by PreloadController with the visible positions, which are passed straight on to
        // preloadRange.
        preloadRange(firstVisiblePosition, lastVisiblePosition);
    }

    @Override
    public void onRecyclerViewCreated(RecyclerView recyclerView, @Nullable Bundle savedInstanceState) {
        super.onRecyclerViewCreated(recyclerView, savedInstanceState);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setRecycleChildrenOnDetach(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setClipToPadding(false);
        final int elevationNormal = DensityUtils.dpToPx(getApplicationContext(), 12);
        final int space = DensityUtils.dpToPx(getApplicationContext(), 2);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // The footer gets no offset. The banner gets 12dp plus 2dp, so 14dp, on the left,
                // right and top. Column items get 10dp.
                if (view == footerView)
                    return;
                if (view == bannerHolder.itemView) {
                    outRect.left = elevationNormal + space;
                    outRect.right = elevationNormal + space;
                    outRect.top = elevationNormal + space;
                } else {
                    outRect.left = elevationNormal - space;
                    outRect.right = elevationNormal - space;
                    outRect.top = elevationNormal - space;
                }
            }
        });
        // The adapter is created once and kept across view recreations. Its source type comes from
        // getCategoryType, which subclasses can override because it is public.
        if (adapter == null) {
            class CategoryRecommendAdapter extends RecommendAdapter implements NamedPage {
                private static final String NAME = "";

                CategoryRecommendAdapter(Context context, Fragment fragment) {
                    super(context, fragment);
                }

                @Override
                public String _getName() {
                    try {
                        return NAME;
                    } catch (Exception e) {
                        return null;
                    }
                }

                @Override
                public int getFromType() {
                    return ColumnRecommendFragment.this.getCategoryType();
                }
            }
            adapter = new CategoryRecommendAdapter(getActivity(), this);
        }
        // The banner view is inflated once with this RecyclerView as parent, then handed to the
        // adapter so attach and detach events can drive its loop.
        if (bannerHolder == null)
            bannerHolder = BannerHolder.create(recyclerView, null);
        adapter.setBannerHolder(bannerHolder);
        if (wrapperAdapter == null) {
            wrapperAdapter = new HeaderAdapter(adapter);
            wrapperAdapter.addFooterView(footerView);
        }
        recyclerView.setAdapter(wrapperAdapter);
        recyclerView.addOnScrollListener(loadMoreScrollListener);
        // Lets the shared controller watch this RecyclerView's scrolling for visible ranges.
        if (preloadController != null)
            preloadController.attach(recyclerView);
        if (!loaded)
            showLoading();
    }

    @Override
    public void markRefreshStart() {
        super.markRefreshStart();
        finishRecommends();
    }

    @Override
    protected boolean canLoadMore() {
        return !loading;
    }

    /**
     * Paging stays active only after a first successful load, and only while the server keeps
     * returning columns.
     */
    @Override
    protected boolean isLoading() {
        return hasMore && loaded;
    }

    @Override
    protected void loadNextPage() {
        loadMore();
    }

    public int getCategoryType() {
        return 1;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for the FreeDataRouter.defaultLimit request code with RESULT_OK carry a
        // like-count update.
        if (requestCode == FreeDataRouter.defaultLimit && resultCode == Activity.RESULT_OK) {
            handleActivityIntent(data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        categoryId = getArguments().getInt(StringDecoder.decode(new byte[]{}), -1);
        category = getArguments().getParcelable(StringDecoder.decode(new byte[]{}));
        statsReporter = Analytics3.getInstance();
        // Takes the shared controller and makes this fragment its listener; onDestroyView releases
        // it.
        preloadController = PreloadController.getInstance();
        preloadController.setListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (getRecyclerView() != null)
            getRecyclerView().setAdapter(null);
        if (preloadController != null)
            preloadController.release();
    }

    public ColumnApiService getApiService() {
        return ServiceLocator.create(ColumnApiService.class);
    }

    @Override
    protected void setUserVisibleCompat(boolean isVisible) {
        super.setUserVisibleCompat(isVisible);
        // Passes the visibility change on to the adapter, which controls the banner loop.
        if (adapter != null) {
            adapter.setPaused(isVisible);
            adapter.setVisibleState(isVisible);
        }
        if (isVisible) {
            // Registers a page event with the activity's category source when the host is a
            // ColumnCategoryActivity, and a type 1 event with categoryId in all cases.
            statsReporter.addCallback(new Analytics3.TrackCallback() {
                @Override
                public void onTrack() {
                    FragmentActivity activity = getActivity();
                    if (activity instanceof ColumnCategoryActivity) {
                        String sourceFrom = ((ColumnCategoryActivity) activity).getCategorySource();
                        Analytics3.track(getActivity(), StringDecoder.decode(new byte[]{}) + categoryId, sourceFrom);
                    }
                    Analytics3.track(1, categoryId, 0L, 0);
                }
            });
            if (!loaded)
                refresh();
        } else {
            statsReporter.release();
        }
    }

    /**
     * Adds banner auto-scroll control to the column list, driven by item attach, detach and
     * recycle events and by the fragment's visibility calls.
     */
    public static class RecommendAdapter extends ColumnListAdapter {
        private BannerHolder bannerHolder;
        /**
         * True until the first holder is attached; that first attach sets the banner's start page
         * once.
         */
        private boolean firstBind = true;
        private boolean paused = false;

        public RecommendAdapter(Context context, Fragment from) {
            super(context, from);
        }

        // Moves the banner to a high start page that depends on its item count.
        private void scheduleBannerSwitch(BannerHolder bannerHolder) {
            if (bannerHolder == null)
                return;
            // With one item the start page is 10000; with four items it is 4 × 10 = 40. With no
            // items the page is left as it is.
            if (bannerHolder.getItemCount() == 1)
                bannerHolder.setCurrentPage(10000);
            else if ((bannerHolder.getItemCount() > 1))
                bannerHolder.setCurrentPage(10 * bannerHolder.getItemCount());
        }

        public void setBannerHolder(BannerHolder bannerHolder) {
            this.bannerHolder = bannerHolder;
        }

        @Override
        public void onViewRecycled(ColumnViewHolder<Column> holder) {
            super.onViewRecycled(holder);
            if (bannerHolder != null) {
                // A recycled row restarts the banner loop.
                bannerHolder.startLoop();
            }
        }

        public void attachHolder(ColumnViewHolder<Column> dataHolder) {
            super.onViewAttachedToWindow(dataHolder);
            if (bannerHolder != null) {
                // The first attach moves the banner to its start page and then stops its loop;
                // later attaches stop it only while paused.
                if (firstBind) {
                    scheduleBannerSwitch(bannerHolder);
                    firstBind = false;
                    bannerHolder.stopLoop();
                }
                if (paused)
                    bannerHolder.stopLoop();
            }
        }

        @Override
        public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
            attachHolder((ColumnViewHolder) holder);
        }

        public void detachHolder(ColumnViewHolder<Column> dataHolder) {
            super.onViewDetachedFromWindow(dataHolder);
            // Every detached row restarts the banner loop if a banner is set.
            if (bannerHolder != null)
                bannerHolder.startLoop();
        }

        public void setPaused(boolean paused) {
            this.paused = paused;
        }

        @Override
        public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
            detachHolder((ColumnViewHolder) holder);
        }

        public void setVisibleState(boolean isVisible) {
            if (bannerHolder == null)
                return;
            if (isVisible)
                bannerHolder.stopLoop();
            else
                bannerHolder.startLoop();
        }
    }

    /**
     * Banner header built from the column list header layout. Each ColumnBanner becomes an item
     * that exposes its image and url fields.
     */
    static class BannerHolder extends BannerHolder2<ColumnBanner> {

        public BannerHolder(View itemView, AdapterHost host) {
            super(itemView, host);
        }

        public static BannerHolder create(ViewGroup parent, AdapterHost host) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_column_list_header, parent, false);
            return new BannerHolder(view, host);
        }

        @Override
        protected BannerItemHolder<ColumnBanner> createItem(List<ColumnBanner> items, int position) {
            return new BannerItemHolder<ColumnBanner>(items.get(position)) {
                @Override
                public String getImageUrl() {
                    return item.image;
                }

                @Override
                public String getLinkUrl() {
                    return item.url;
                }
            };
        }

        @Override
        public void onBannerSlide(Banner.Item item) {
            super.onBannerSlide(item);
            // Only slides backed by a ColumnBanner are reported, and that report includes the
            // request id.
            if (item instanceof BannerItemHolder) {
                Object data = ((BannerItemHolder) item).item;
                if (data instanceof ColumnBanner) {
                    ColumnBanner banner = (ColumnBanner) data;
                    EventDispatcher.sendEventWithLabel(banner.isAdLoc, banner.isAd, banner.adCb, banner.srcId, banner.index, banner.ip, banner.serverType, banner.resourceId, banner.id, banner.requestId);
                }
            }
        }

        @Override
        protected void onClick(BannerItemHolder<ColumnBanner> holder) {
            // A null holder or banner is ignored. Any exception from reporting is sent to
            // ErrorReporter instead of escaping the click handler.
            try {
                if (holder == null)
                    return;
                ColumnBanner banner = holder.item;
                if (banner == null)
                    return;
                EventDispatcher.sendEvent(banner.isAdLoc, banner.isAd, banner.adCb, banner.srcId, banner.index, banner.ip, banner.serverType, banner.resourceId, banner.id);
                // The click event is sent first, then the link's use is counted with the holder's
                // link URL.
                FreeDataRouter.reportUriCount(itemView.getContext(), holder.getLinkUrl());
            } catch (Exception e) {
                ErrorReporter.report(e);
            }
        }
    }
}
