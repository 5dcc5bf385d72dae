/*
 * Paged list of the columns published by one author, whose id comes from the "mid" argument.
 * Becoming visible starts analytics and, until a first refresh has completed, a load.
 * Pull-to-refresh goes through the same refreshIfStale, which requests page 1 only when no request
 * runs and more than two minutes have passed since the last non-empty result. Scrolling asks
 * canLoadMore and then loadNextPage, which fetches the next page of 10 and appends it. Both
 * callbacks share the loading, hasData, loaded and page fields with these methods, and the
 * adapters outlive the view so they can be reattached.
 */
package app.live.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.bilibili.column.api.Column;
import com.bilibili.column.api.response.BaseListItemData;
import com.bilibili.okretro.GeneralResponse;

import java.util.List;

public class ColumnsAuthorFragment extends BaseLoadPageSwipeRecyclerViewFragment implements NamedPage, PagerTabs.TabFragment {


    private long authorMid;
    private boolean hasData;
    /**
     * Set while a request is in flight, and canLoadMore and refreshIfStale start nothing while it
     * is set. Each callback's isCancel also clears it.
     */
    private boolean loading;
    /**
     * Turns true after any successful refresh response, empty or not; setUserVisibleCompat uses it
     * to start the first load only once.
     */
    private boolean loaded = false;
    private int page;

    /**
     * Time of the last non-empty refresh. Failures and empty results leave it unchanged, so they
     * can be retried at once.
     */
    private long lastLoadTime;

    private ColumnFeedAdapter adapter;

    private HeaderAdapter headerAdapter;

    private Analytics analytics;

    public static final String tag = StringDecoder.decode(new byte[]{});
    private static final String className = "com.bilibili.column.ui.ColumnsAuthorFragment";

    /**
     * 对于单个提供刷新的操作的封装
     */
    ApiCallback<GeneralResponse<BaseListItemData<Column>>> refreshCallback = new ApiCallback<GeneralResponse<BaseListItemData<Column>>>() {
        @Override
        public void onDataSuccess(GeneralResponse<BaseListItemData<Column>> data) {
            loading = false;
            loaded = true;
            stopRefreshing();
            hideLoading();
            // A missing or empty list clears earlier rows and shows the empty state, and
            // lastLoadTime stays as it was.
            if (data == null || data.data == null || data.data.list == null || data.data.list.isEmpty()) {
                adapter.clearColumns();
                hasData = false;
                hideFooter();
                showEmpty();
                return;
            }

            final List<Column> columnCollection = data.data.list;
            adapter.setColumns(columnCollection);

            lastLoadTime = System.currentTimeMillis();

            hasData = true;
        }

        /**
         * 失败时的处理
         *
         * @param e 错误信息
         */
        @Override
        public void onError(Throwable e) {
            // A failed refresh discards the shown rows and switches to the progress view rather
            // than the empty view.
            loading = false;
            hasData = false;
            stopRefreshing();
            adapter.clearColumns();
            hideFooter();
            showProgress();
        }

        @Override
        public boolean isCancel() {
            // Clears the loading flag each time it is checked, and reports cancellation once the
            // fragment has no activity.
            loading = false;
            return getActivity() == null;
        }
    };

    private ColumnService getColumnService() {
        return ServiceLocator.create(ColumnService.class);
    }

    /**
     * 通过id构造一个ColumnsAuthorFragment
     * @param authorMid 作者id
     * @return ColumnsAuthorFragment
     */
    public static ColumnsAuthorFragment newInstance(long authorMid) {
        ColumnsAuthorFragment fragment = new ColumnsAuthorFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("mid", authorMid);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void startLoad() {
        showLoading();
        refreshIfStale();
    }

    private void refreshIfStale() {
        // Example: a refresh 60 seconds after the last load, or while a request runs, only stops
        // the refresh indicator. After more than 120000 ms it restarts at page 1 with 10 items.
        if (System.currentTimeMillis() - lastLoadTime > 120000 && !loading) {
            hideFooter();
            hasData = true;
            loading = true;
            page = 1;
            String token = AccountManager.get(getApplicationContext()).getAccessKey();
            getColumnService().getColumnSpaceList(token, authorMid, page, 10).enqueue(refreshCallback);
        } else {
            stopRefreshing();
        }
    }

    ApiCallback<GeneralResponse<BaseListItemData<Column>>> loadMoreCallback = new ApiCallback<GeneralResponse<BaseListItemData<Column>>>() {
        @Override
        public void onDataSuccess(GeneralResponse<BaseListItemData<Column>> data) {
            loading = false;

            // An empty page ends paging by setting hasData to false.
            if (data == null || data.data == null || data.data.list == null || data.data.list.isEmpty()) {
                hasData = false;
                showEmptyState();
                return;
            }

            List<Column> columnCollection = data.data.list;
            adapter.appendColumns(columnCollection);

            hasData = true;
        }

        /**
         * 失败时的处理
         *
         * @param e 错误信息
         */
        @Override
        public void onError(Throwable e) {
            loading = false;
            // Undoes the increment from requestNextPage so a retry asks for the same page again.
            page--;
            showRetry();
        }

        @Override
        public boolean isCancel() {
            loading = false;
            return getActivity() == null;
        }
    };

    /**
     * 加载下一页
     */
    private void requestNextPage() {
        loading = true;
        // The page number rises before the call; loadMoreCallback lowers it again on error.
        page++;
        showLoading4();
        String token = AccountManager.get(getApplicationContext()).getAccessKey();
        getColumnService().getColumnSpaceList(token, authorMid, page, 10).enqueue(loadMoreCallback);
    }


    @Override
    public String _getName() {
        try {
            return className;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void onRecyclerViewCreated(RecyclerView recyclerView, @Nullable Bundle savedInstanceState) {
        super.onRecyclerViewCreated(recyclerView, savedInstanceState);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setRecycleChildrenOnDetach(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new ListItemDecoration(getActivity(),
                2131099885) {
            @Override
            protected boolean shouldDrawDivider(RecyclerView.ViewHolder holder) {
                // No divider is drawn under the last item, whose adapter position equals the item
                // count minus one.
                int childCount = layoutManager.getItemCount();
                return holder.getAdapterPosition() < childCount - 1 && super.shouldDrawDivider(holder);
            }
        });

        // The adapters are created once per fragment and survive view recreation. The header
        // adapter wraps the feed adapter and carries footerView.
        if (adapter == null) {
            adapter = new ColumnFeedAdapter(getActivity()) {
                @Override
                public int getListType() {
                    return 4;
                }
            };
        }
        if (headerAdapter == null) {
            headerAdapter = new HeaderAdapter(adapter);
            headerAdapter.addFooterView(footerView);
        }
        recyclerView.setAdapter(headerAdapter);

        // Centre the loading view horizontally and move it down by 80dp
        if (loadingView != null && loadingView.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) loadingView.getLayoutParams();
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;//重新设置gravity
            // At a display density of 3.0 the offset comes to 240 pixels.
            layoutParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80f,
                    getResources().getDisplayMetrics());//设置一定的偏移量
            loadingView.requestLayout();
        }
    }

    /**
     * 无数据显示
     */
    @Override
    public void showEmpty() {
        super.showEmpty();
        loadingView.setImageResource(2131234095);
        loadingView.showTips(2131690713);
    }

    @Override
    public void markRefreshStart() {
        super.markRefreshStart();
        refreshIfStale();
    }

    @Override
    protected boolean canLoadMore() {
        // Paging is allowed whenever no request runs.
        return !loading;
    }

    @Override
    protected boolean isLoading() {
        // True once a refresh has completed and hasData is still set.
        return hasData && loaded;
    }

    @Override
    protected void loadNextPage() {
        showLoading4();
        requestNextPage();
    }

    @Override
    public Fragment asFragment() {
        return this;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // The arguments must be present, as newInstance sets them; authorMid is read once here.
        authorMid = args.getLong("mid");
        analytics = Analytics.getInstance();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The fragment keeps both adapters, and onRecyclerViewCreated attaches them again to the
        // next view.
        if (getRecyclerView() != null) {
            getRecyclerView().setAdapter(null);
        }
    }

    @Override
    protected void setUserVisibleCompat(boolean isVisibleToUser) {
        super.setUserVisibleCompat(isVisibleToUser);
        // Analytics run only while the page is visible; the first visibility also triggers the
        // initial load.
        if (isVisibleToUser) {
            analytics.start(new Analytics.TrackCallback() {
                @Override
                public void onTrack() {
                    Analytics.report(4, 0, 0, 0);
                }
            });
            if (!loaded) {
                startLoad();
            }
        } else {
            analytics.stop();
        }
    }


    /**
     * 作者下发布的专栏列表页
     */
    public static class ColumnsAuthorFragmentCreator implements BundleCallback {
        @Override
        public Object createObject(FragmentArgs fragmentArgs) {
            return buildFragment(fragmentArgs);
        }

        public Fragment buildFragment(FragmentArgs fragmentArgs) {
            Bundle bundle = fragmentArgs.extras;
            // Returns null when the arguments carry no extras.
            return bundle == null ? null : newInstance(bundle.getLong("mid"));
        }
    }
}
