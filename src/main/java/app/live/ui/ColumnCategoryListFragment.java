/*
 * Shows a paged list of column articles for one category, with a tag row for its child categories,
 * a header row holding sort and category labels, and an animated sort filter grid. Selecting a tag
 * or a sort order, pulling to refresh, or first becoming visible requests page 1 through
 * recommendCallback; loadMore requests the following pages through loadMoreCallback and passes ids
 * built from the last response's aid count. The shared flags isRequesting, dataLoaded and hasData
 * gate requests: one request at a time, and paging only after a first page has arrived with items.
 * A footer in the wrapping HeaderAdapter shows the loading, end-of-list or retry state.
 */
package app.live.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bilibili.api.BiliApiException;
import com.bilibili.column.api.Column;
import com.bilibili.column.api.response.ColumnRecommendData;
import com.bilibili.column.api.service.ColumnApiService;
import com.bilibili.column.ui.base.BaseTagColumnListFragment;
import com.bilibili.column.ui.category.ColumnCategoryActivity;
import com.bilibili.column.widget.RadioGridGroup;
import com.bonree.agent.android.harvest.crash.CrashTrail;

import java.util.ArrayList;
import java.util.List;

import tv.danmaku.bili.widget.TagsView;

public class ColumnCategoryListFragment extends BaseTagColumnListFragment implements NamedPage {
    private static final String pageClassName = "com.bilibili.column.ui.category.ColumnCategoryListFragment";

    protected static final String keyOne = StringDecoder
            .decode(new byte[]{});
    protected static final String keyTwo = StringDecoder
            .decode(new byte[]{});
    protected static final String keyThree = StringDecoder
            .decode(new byte[]{});
    protected static final String keyFour = StringDecoder
            .decode(new byte[]{});

    /**
     * Supplies each category's name as its tag label.
     */
    static class CategoryTagsAdapter extends TagsView.TagAdapter<Column.Category> {

        public CategoryTagsAdapter(List<Column.Category> items) {
            super(items);
        }

        @Override
        public CharSequence getTagText(Column.Category item) {
            return item.name;
        }
    }

    /**
     * Header row placed at position 0 of the wrapper adapter; only the sort label gets the click
     * listener, and the category label is text that onTagSelected updates.
     */
    static class CategoryHeaderHolder extends RecyclerView.ViewHolder {

        private TextView sortView;
        private TextView categoryView;

        public CategoryHeaderHolder(View itemView, View.OnClickListener tabClickListener) {
            super(itemView);
            sortView = (TextView) itemView.findViewById(R.id.sort);
            categoryView = (TextView) itemView.findViewById(R.id.category);
            if (tabClickListener != null) {
                sortView.setOnClickListener(tabClickListener);
            }
        }

        public static CategoryHeaderHolder create(ViewGroup parent, View.OnClickListener tabClickListener) {
            View itemView = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.column_category_tab_item, parent, false);
            return new CategoryHeaderHolder(itemView, tabClickListener);
        }
    }

    private View overlayView;
    private View gridContainer;
    private View backgroundView;

    private RadioGridGroup radioGrid;
    /**
     * Measured height of the sort grid. It stays 0 until showFilterBar first measures it, and is
     * then reused for both the open and close animations.
     */
    private int gridHeight;

    /**
     * id of Column.Category
     */
    public int categoryId;
    /**
     * Column.Category passed in the arguments
     */
    public Column.Category category;
    /**
     * current max page number, reset to 1 when the first page is loaded
     */
    protected int page = 1;
    /**
     * Cleared when a response has no items or a first-page error occurs, which stops canLoadMore
     * until a new first-page request sets it again.
     */
    protected boolean hasData;
    /**
     * true while a request is in flight
     */
    protected boolean isRequesting;
    /**
     * whether the first page of the column list has been loaded
     */
    protected boolean dataLoaded = false;


    protected Analytics3 tracker;
    protected ColumnListAdapter adapter;
    private ViewGroup footerView;
    private CategoryHeaderHolder headerHolder;
    private HeaderAdapter wrapperAdapter;
    /**
     * first entry stands for the whole category, followed by its children
     */
    private ArrayList<Column.Category> categories;

    /**
     * current category
     */
    private Column.Category selectedCategory;

    private Order selectedOrder;
    /**
     * count of aids from the last response, passed to getIdsString
     */
    private int aidsCount;


    /**
     * click listener of the sort header, to show or hide filter bar
     */
    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ClickTracker.onClick(v);
            CrashTrail.getInstance().onClickEventEnter(v, ColumnCategoryListFragment.class);
            // Only works inside ColumnCategoryActivity, whose anchorView is the reference point:
            // the filter bar's top margin is the tab's screen y minus the anchor's screen y, for
            // example 480 − 180 = 300 px.
            if (getActivity() instanceof ColumnCategoryActivity) {
                if (overlayView.getVisibility() != View.VISIBLE) {
                    int[] anchor = new int[2];
                    v.getLocationOnScreen(anchor);
                    int[] rect = new int[2];
                    ((ColumnCategoryActivity) getActivity()).anchorView.getLocationOnScreen(rect);
                    showFilterBar(anchor[1] - rect[1]);
                } else {
                    hideFilterBar();
                }
            }
        }
    };


    /**
     * callback of first page requests
     */
    private ApiCallback3<ColumnRecommendData> recommendCallback = new ApiCallback3<ColumnRecommendData>() {

        @Override
        public void onSuccess(ColumnRecommendData response) {
            // A non-zero code counts as a failure and is routed to onError with the server's code
            // and message.
            if (response.code == 0) {
                isRequesting = false;
                dataLoaded = true;
                hideLoadingView();
                stopRefreshing();
                // An empty first page clears the list and shows the empty view. Otherwise the list
                // is replaced and the page counter restarts at 1.
                if (response.data == null || response.data.isEmpty()) {
                    adapter.clearColumns();
                    hasData = false;
                    hideFooter();
                    showEmptyView();
                } else {
                    hasData = true;
                    // Kept so that loadMore can send adapter.getIdsString(aidsCount) with the next
                    // request.
                    aidsCount = response.aidsLen;
                    page = 1;
                    adapter.setColumns(response.data);
                }
            } else {
                onError(new BiliApiException(response.code, response.message));
            }
        }

        @Override
        public void onError(Throwable t) {
            stopRefreshing();
            isRequesting = false;
            hasData = false;
            adapter.clearColumns();
            hideFooter();
            showErrorView();
        }

        @Override
        public boolean isCancelled() {
            // Each time it is consulted it clears the in-flight flag; the callback counts as
            // cancelled once the fragment is detached from its activity.
            isRequesting = false;
            return getActivity() == null;
        }
    };

    /**
     * callback of load more
     */
    private ApiCallback3<ColumnRecommendData> loadMoreCallback = new ApiCallback3<ColumnRecommendData>() {
        @Override
        public void onSuccess(ColumnRecommendData response) {
            if (response.code == 0) {
                isRequesting = false;
                // An empty later page marks the end of the list: hasData turns false, which stops
                // further paging, and the footer shows no more data. Non-empty pages are appended.
                if (response.data == null || response.data.isEmpty()) {
                    hasData = false;
                    showEmptyState();
                } else {
                    hasData = true;
                    aidsCount = response.aidsLen;
                    adapter.addColumns(response.data, true);
                }
            } else {
                onError(new BiliApiException(response.code, response.message));
            }
        }

        @Override
        public void onError(Throwable t) {
            isRequesting = false;
            // loadMore increments page before sending, so a failed load rolls it back: at page 3,
            // a failed request for page 4 returns page to 3 and the next attempt asks for page 4
            // again.
            page--;
            showRetry();
        }

        @Override
        public boolean isCancelled() {
            isRequesting = false;
            return getActivity() == null;
        }
    };

    private void handleResultIntent(Intent data) {
        // Both extras default to -1 when absent, so the like count is updated only when both
        // values came back and the adapter exists.
        int extra = data.getIntExtra(FreeDataRouter.defaultScene, -1);
        long cid = data.getLongExtra(FreeDataRouter.defaultSource, -1);
        if (cid > -1 && extra > -1 && adapter != null) {
            adapter.updateLikeCount(cid, extra);
        }
    }

    @Override
    public String _getName() {
        try {
            return pageClassName;
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * A pull refresh already shows its own spinner, so the full loading view appears only for
     * other triggers. The list scrolls to the top before isRequesting is checked, so even an
     * ignored call still scrolls.
     */
    private void loadCategory(boolean isPullRefresh) {
        if (!isPullRefresh) {
            showLoadingView();
        }
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
        // Only one request runs at a time: an overlapping call just ends the refresh spinner and
        // sends nothing.
        if (isRequesting) {
            stopRefreshing();
            return;
        }

        // hasData is reset so paging can resume after the new first page. The request asks for
        // page 1 with 20 items and no ids, using the selected category (or categoryId) and the
        // selected order (or the default order).
        hasData = true;
        isRequesting = true;
        String access_key = AccountManager.getInstance(getApplicationContext()).getAccessToken();
        getApiService().getArticleRecommends(access_key,
                selectedCategory == null ? categoryId : (int) selectedCategory.id,
                1,
                20,
                "", selectedOrder == null ? Order.DEFAULT.orderType : selectedOrder.orderType, 2)
                .enqueue(recommendCallback);
    }

    public static ColumnCategoryListFragment newInstance(Column.Category category) {
        ColumnCategoryListFragment fragment = new ColumnCategoryListFragment();
        fragment.setArguments(createArguments(category));
        return fragment;
    }

    /**
     * Stores the category id and the category itself; onCreate reads both back.
     */
    private static Bundle createArguments(Column.Category category) {
        Bundle bundle = new Bundle();
        bundle.putInt(StringDecoder.decode(new byte[]{}), (int) category.id);
        bundle.putParcelable(StringDecoder.decode(new byte[]{}), category);
        return bundle;
    }

    public ColumnListAdapter2 createAdapter() {
        return new ColumnListAdapter3(getActivity());
    }

    public void initViews(View view) {
        // The overlay covers the list while the filter grid is open, and tapping it closes the
        // grid.
        overlayView = view.findViewById(R.id.overlay);
        overlayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.onClick(view);
                CrashTrail.getInstance().onClickEventEnter(view, ColumnCategoryListFragment.class);
                hideFilterBar();
            }
        });
        gridContainer = view.findViewById(R.id.grid_container);
        backgroundView = view.findViewById(R.id.background_view);
        radioGrid = (RadioGridGroup) gridContainer.findViewById(R.id.grid);

    }

    public TagsView.TagAdapter createTagsAdapter() {
        return new CategoryTagsAdapter(categories);
    }

    /**
     * Requires the host activity to be ColumnCategoryActivity, which keeps the last chosen order
     * type.
     */
    public void initOrderGroup() {
        if (radioGrid != null) {
            int lastOrder = ((ColumnCategoryActivity) getActivity()).getOrderType();
            radioGrid.setOnCheckedChangeListener(new RadioGridGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGridGroup radioGridGroup, int i) {
                    // Choosing an order closes the grid and updates the header label. It reloads
                    // page 1 once a first page has loaded, and writes the order type back to the
                    // activity.
                    hideFilterBar();
                    View radio = radioGridGroup.findViewById(i);
                    selectedOrder = (Order) radio.getTag();
                    if (headerHolder != null && headerHolder.sortView != null && selectedOrder != null) {
                        headerHolder.sortView.setText(selectedOrder.header);
                    }
                    if (dataLoaded) {
                        loadCategory(false);
                    }
                    final int orderType = selectedOrder.orderType;
                    ((ColumnCategoryActivity) getActivity()).setOrderType(orderType);
                }
            });
            // Orders are mapped to radio children by index, so the grid must have at most six
            // children. Each child's tag is set before that child can be checked, so the listener
            // finds an Order on the checked view.
            Order[] sorts = {Order.DEFAULT, Order.SUBMIT_TIME, Order.LIKE, Order.REPLY, Order.COLLECTION, Order.READ};
            for (int index = 0; index < radioGrid.getChildCount(); index++) {
                View child = radioGrid.getChildAt(index);
                child.setTag(sorts[index]);
                // Pre-checks the radio whose order matches the activity's last order type.
                if (lastOrder == sorts[index].orderType) {
                    radioGrid.check(child.getId());
                }
            }
        }
    }

    /**
     * called when the category tag at the given index is selected
     */
    @Override
    public void onTagSelected(int index) {
        super.onTagSelected(index);

        // Index 0 is the placeholder for the whole category and later indexes are its children.
        // Out-of-range indexes and an empty list are ignored.
        if (categories == null || categories.isEmpty()) {
            return;
        }
        int size = categories.size();
        if (index < 0 || index >= size) {
            return;
        }

        // Nothing changes until the header row exists, that is, until initRecyclerView has run.
        // Only then does a selection update selectedCategory and the label, and reload the list if
        // a first page has loaded.
        if (headerHolder != null && headerHolder.categoryView != null) {
            selectedCategory = categories.get(index);
            if (selectedCategory != null) {
                headerHolder.categoryView.setText(selectedCategory.name);
                if (dataLoaded) {
                    loadCategory(false);
                }
                if (getActivity() instanceof ColumnCategoryActivity) {
                    String from = ((ColumnCategoryActivity) getActivity()).getFrom();
                    // Reports the selection with the category id appended to a fixed prefix, along
                    // with the activity's from value.
                    Analytics3.track(getActivity(), StringDecoder.decode(new byte[]{}) + (selectedCategory != null ? selectedCategory.id : 0), from);
                }
            }
        }
    }

    public void refreshTags() {
        if (tagsView != null) {
            tagsView.setTags(categories);
        }
    }


    /**
     * Shows the overlay and positions the grid below the tab, clamping a negative offset to 0. It
     * then grows the grid from 0 to its full height.
     */
    public void showFilterBar(int offset) {
        overlayView.setVisibility(View.VISIBLE);

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) gridContainer.getLayoutParams();
        layoutParams.topMargin = offset < 0 ? 0 : offset;
        gridContainer.setLayoutParams(layoutParams);

        // On the first opening the height is unknown, so it is read just before the next draw. The
        // listener removes itself so it runs once, and returning false skips that frame so the
        // grid is not drawn at full height before the animation starts.
        if (gridHeight == 0) {
            radioGrid.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    radioGrid.getViewTreeObserver().removeOnPreDrawListener(this);
                    gridHeight = radioGrid.getHeight();
                    ValueAnimator animator = createAnimator(0, gridHeight);
                    animator.setTarget(radioGrid);
                    animator.start();
                    return false;
                }
            });
        } else {
            ValueAnimator animator = createAnimator(0, gridHeight);
            animator.setTarget(radioGrid);
            animator.start();
        }
    }

    @Override
    public void markRefreshStart() {
        super.markRefreshStart();
        loadCategory(true);
    }

    public void onLoadMore() {
        loadMore();
    }

    public boolean canLoadMore() {
        // Paging needs both a loaded first page and a last response that had items.
        return hasData && dataLoaded;
    }

    public boolean isLoading() {
        // True when no request is in flight, that is, when a new request may start.
        return !isRequesting;
    }

    @Override
    public void initRecyclerView() {
        super.initRecyclerView();
        LinearLayoutManager layoutManager = new LinearLayoutManager(recyclerView.getContext());
        // Lets the layout manager return its children to the recycled pool when the recycler view
        // is detached from the window.
        layoutManager.setRecycleChildrenOnDetach(true);
        recyclerView.setLayoutManager(layoutManager);

        // Item offsets are 12dp minus 2dp: at density 2 that is 24 − 4 = 20 px on the left and
        // right, and also on top for every item except the first one below the header.
        final int margin1 = DensityUtils.dpToPx(getApplicationContext(), 12);
        final int margin2 = DensityUtils.dpToPx(getApplicationContext(), 2);

        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // The header and footer rows get no offsets.
                if (view == footerView || view == headerHolder.itemView) {

                } else {
                    // Uses position 1 because the header occupies position 0 of the wrapper
                    // adapter.
                    if (parent.getChildAdapterPosition(view) == 1) {
                        // the first item below the header gets no top offset
                        outRect.left = -margin2 + margin1;
                        outRect.right = -margin2 + margin1;
                    } else {
                        outRect.left = -margin2 + margin1;
                        outRect.right = -margin2 + margin1;
                        outRect.top = -margin2 + margin1;
                    }
                }
            }
        });
        // Footer, header, adapter and wrapper are each created once and reused when the view is
        // recreated; only setAdapter runs every time.
        if (footerView == null) {
            footerView = (ViewGroup) LayoutInflater.from(recyclerView.getContext())
                    .inflate(R.layout.page_recycler_view_item_layout, recyclerView, false);
            footerView.setVisibility(View.GONE);
        }
        if (headerHolder == null) {
            headerHolder = CategoryHeaderHolder.create(recyclerView, tabClickListener);
        }

        if (adapter == null) {
            // The list adapter reports from type 1. As its source it reports the selected category
            // id, falling back to categoryId.
            adapter = new ColumnListAdapter(getActivity(), this) {
                @Override
                public int getFromType() {
                    return 1;
                }

                @Override
                public int getSource() {
                    if (selectedCategory != null) {
                        return (int) selectedCategory.id;
                    }
                    return categoryId;
                }
            };
        }

        if (wrapperAdapter == null) {
            wrapperAdapter = new HeaderAdapter(adapter);
            wrapperAdapter.addHeader(headerHolder.itemView);
            wrapperAdapter.addFooter(footerView);

            hideFooter();
        }
        recyclerView.setAdapter(wrapperAdapter);

        // Keeps the loading view up on a recreated view until the first page has arrived.
        if (!dataLoaded) {
            showLoadingView();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results for this request code reach handleResultIntent.
        if (requestCode == FreeDataRouter.defaultLimit && resultCode == Activity.RESULT_OK) {
            handleResultIntent(data);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        categoryId = getArguments().getInt(StringDecoder.decode(new byte[]{}), -1);
        category = (Column.Category) getArguments().getParcelable(StringDecoder.decode(new byte[]{}));

        // Builds the tag list: entry 0 is a synthetic category with an empty name and the parent's
        // id, followed by the parent's children.
        categories = new ArrayList<>();
        Column.Category first = new Column.Category();
        first.name = "";
        first.id = categoryId;
        selectedCategory = first;
        categories.add(first);

        if (category != null && category.children != null) {
            categories.addAll(category.children);
        }

        tagsView.setTags(categories);

        tracker = Analytics3.getInstance();
        // Replaces the value just assigned. With saved state, the saved category is restored;
        // otherwise selectedCategory becomes null, so requests fall back to categoryId and
        // setUserVisibleCompat delays the first load.
        selectedCategory = savedInstanceState != null ? (Column.Category) savedInstanceState.getParcelable(StringDecoder.decode(new byte[]{})) : null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (recyclerView != null) {
            // Detaching the adapter releases the old views, while the adapter, header and footer
            // are kept for the next initRecyclerView.
            recyclerView.setAdapter(null);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the selected category, the sort order and the tag list; onCreate restores only the
        // selected category.
        outState.putParcelable(StringDecoder.decode(new byte[]{}), selectedCategory);
        outState.putSerializable(StringDecoder.decode(new byte[]{}), selectedOrder);
        outState.putParcelableArrayList(StringDecoder.decode(new byte[]{}), categories);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        int position = -1;
        // Finds the child whose id equals the preselected tag id. selectTag gets position + 1
        // because tag 0 is the whole category, so a match at child 2 selects tag 3.
        if (category != null && category.children != null) {
            for (int index = 0; index < category.children.size(); index++) {
                if (category.selectedTagId == category.children.get(index).id) {
                    position = index;
                    break;
                }
            }
        }
        if (position >= 0) {
            selectTag(position + 1);
        }
    }


    /**
     * Animates the grid height between two values over 200 ms and fades the background in step.
     * Alpha is 255 times the fraction of the total distance, taken as an absolute value so closing
     * also works: closing from 300 to 0, at height 150 it is 255 × 150 / −300 = −127, applied as
     * 127.
     */
    private ValueAnimator createAnimator(int from, int to) {
        final int total = to - from;
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(200);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int height = (int) valueAnimator.getAnimatedValue();
                int alpha = (int) (255 * (height / (float) total));
                backgroundView.getBackground().mutate().setAlpha(Math.abs(alpha));
                radioGrid.getLayoutParams().height = height;
                radioGrid.requestLayout();
            }
        });
        return animator;
    }

    public void hideFilterBar() {
        // Closing is skipped while the overlay is not shown. The overlay is hidden only after the
        // collapse animation ends, so it keeps blocking taps until then.
        if (!overlayView.isShown()) {
            return;
        }
        ValueAnimator animator = createAnimator(gridHeight, 0);
        animator.setTarget(radioGrid);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                overlayView.setVisibility(View.GONE);
            }
        });
        animator.start();

    }

    public ColumnApiService getApiService() {
        return ServiceLocator.getService(ColumnApiService.class);
    }

    /**
     * The page counter goes up before the request is sent so that loadMoreCallback.onError can
     * undo it. The adapter's ids, based on aidsCount, are sent along with the request.
     */
    protected void loadMore() {
        showLoading();
        isRequesting = true;
        page++;
        String access_key = AccountManager.getInstance(getApplicationContext()).getAccessToken();
        getApiService().getArticleRecommends(access_key, selectedCategory == null ? categoryId : (int) selectedCategory.id,
                page, 20, adapter == null ? null : adapter.getIdsString(aidsCount),
                selectedOrder == null ? Order.DEFAULT.orderType : selectedOrder.orderType, 2)
                .enqueue(loadMoreCallback);
    }

    /**
     * Unlike loadCategory, it neither checks isRequesting nor scrolls. It always shows the full
     * loading view and falls back to order type 0 when no order is chosen.
     */
    private void reloadFirstPage() {
        isRequesting = true;
        hasData = true;
        hideFooter();
        showLoadingView();
        String access_key = AccountManager.getInstance(getApplicationContext()).getAccessToken();
        getApiService().getArticleRecommends(access_key,
                selectedCategory == null ? categoryId : (int) selectedCategory.id,
                1, 20, null,
                selectedOrder == null ? 0 : selectedOrder.orderType, 2)
                .enqueue(recommendCallback);
    }

    private void hideFooter() {
        if (footerView != null) {
            footerView.setVisibility(View.GONE);
        }
    }

    private void showLoading() {
        if (footerView != null) {
            footerView.setOnClickListener(null);
            footerView.setVisibility(View.VISIBLE);
            footerView.findViewById(R.id.progress_bar).setVisibility(View.VISIBLE);
            ((TextView) footerView.findViewById(R.id.text)).setText(R.string.loading5);
        }
    }

    private void showEmptyState() {
        if (footerView != null) {
            footerView.setOnClickListener(null);
            footerView.setVisibility(View.VISIBLE);
            footerView.findViewById(R.id.progress_bar).setVisibility(View.GONE);
            ((TextView) footerView.findViewById(R.id.text)).setText(R.string.no_more_data);
        }
    }

    private void showRetry() {
        if (footerView != null) {
            footerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    CrashTrail.getInstance().onClickEventEnter(v, ColumnCategoryListFragment.class);
                }
            });
            footerView.setVisibility(View.VISIBLE);
            footerView.findViewById(R.id.progress_bar).setVisibility(View.GONE);
            ((TextView) footerView.findViewById(R.id.text)).setText(R.string.loading6);
        }
    }

    /**
     * when this fragment becomes visible and its data is not loaded yet, loads the first page
     *
     * @param isVisibleToUser true if this fragment is visible to the user
     */
    @Override
    protected void setUserVisibleCompat(boolean isVisibleToUser) {
        super.setUserVisibleCompat(isVisibleToUser);
        // On becoming visible it registers visit tracking, binds the order grid, and requests page
        // 1 if no first page has loaded yet; that request waits 300 ms when no category is
        // selected. Becoming hidden releases the tracker.
        if (isVisibleToUser) {
            tracker.addCallback(new Analytics3.TrackCallback() {
                @Override
                public void onTrack() {
                    // Reports the visit with categoryId, then the parent category id together with
                    // the activity's from value.
                    Analytics3.track(1, categoryId, 0, 0);
                    if (getActivity() instanceof ColumnCategoryActivity) {
                        String from = ((ColumnCategoryActivity) getActivity()).getFrom();
                        Analytics3.track(getActivity(), StringDecoder.decode(new byte[]{}) + (category != null ? category.id : 0), from);
                    }
                }
            });
            initOrderGroup();
            onBecameVisible();
            if (!dataLoaded) {
                if (selectedCategory == null) {
                    radioGrid.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            reloadFirstPage();
                        }
                    }, 300);
                } else {
                    reloadFirstPage();
                }
            }
        } else {
            tracker.release();
        }
    }
}
