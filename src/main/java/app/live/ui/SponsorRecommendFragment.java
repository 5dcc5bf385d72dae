/*
 * Shows a paged three-column grid of seasons fetched with getSeasonBySponsor, under a filter bar
 * with three items. onCreateView builds the views, the adapter and the layout helpers, and
 * onActivityCreated starts the first page load. requestData is the single path for loading: the
 * loading and noMoreData flags gate it, pageNo advances for a load-more and resets for a first
 * page, and a failed load-more rolls pageNo back. A filter tap clears the grid, sets filterId and
 * sortType, and reloads, while SponsorScrollListener asks for later pages and SponsorSpanLookup
 * reads categoryAdapter from this fragment.
 */
package app.live.ui;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bilibili.bangumi.api.BangumiApiResponse;
import com.bilibili.bangumi.api.BangumiApiService;
import com.bilibili.bangumi.api.BangumiCategoryIndex;
import com.bilibili.bangumi.widget.BangumiFilterLayout;

import java.util.ArrayList;

import tv.danmaku.bili.widget.LoadingImageView;

//应援推荐页面
public class SponsorRecommendFragment extends BaseFragment3 implements NamedPage {
    /**
     * Set to the tapped filter position plus 1, so it ranges from 1 to 3; it is sent to the API
     * and passed to the adapter as its sort type.
     */
    private int filterId = 1;
    /**
     * 0 for ascending and 1 otherwise, as sent to the API.
     */
    private int sortType = 0;
    private boolean loading;
    /**
     * Set once the last page arrives; only a filter tap resets it.
     */
    private boolean noMoreData;
    private int pageNo = 1;
    private ArrayList<BangumiFilterLayout.FilterItem> filterItems = new ArrayList<>();
    private BangumiFilterLayout filterLayout;
    private GridLayoutManager gridLayoutManager;
    private LoadingImageView loadingView;
    SponsorCategoryAdapter categoryAdapter;
    private BangumiApiService apiService;

    private void bindViews(View view) {
        RecyclerView recyclerView = BangumiUtils.findChildView(view, R.id.recycler_view);
        filterLayout = BangumiUtils.findChildView(view, R.id.filter);
        loadingView = BangumiUtils.findChildView(view, R.id.loading);
        categoryAdapter = new SponsorCategoryAdapter();
        //初始化排列布局
        gridLayoutManager = new GridLayoutManager(getContext(), 3);
        gridLayoutManager.setRecycleChildrenOnDetach(true);
        // The lookup reads categoryAdapter, which is assigned just above.
        gridLayoutManager.setSpanSizeLookup(new SponsorSpanLookup(this));
        recyclerView.setLayoutManager(gridLayoutManager);
        //添加分割线
        Resources resources = getResources();
        int margin = resources.getDimensionPixelSize(R.dimen.bangumi_margin_l);
        //间距减去2dp
        int leftCutMargin = (int) (margin - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, resources.getDisplayMetrics()));
        SponsorItemDecoration itemDecoration = new SponsorItemDecoration(this, margin, 3, leftCutMargin);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setAdapter(categoryAdapter);
        recyclerView.addOnScrollListener(new SponsorScrollListener(this));
        initFilter();
    }

    private void initFilter() {
        //筛选头部文件
        String[] filterNames = new String[] {"", "", ""};
        for (int m = 0; m < filterNames.length; m++) {
            BangumiFilterLayout.FilterItem filterItem = new BangumiFilterLayout.FilterItem();
            filterItem.name = filterNames[m];
            // The first filter starts selected and ascending, matching the field defaults filterId
            // 1 and sortType 0.
            filterItem.ascending = m == 0;
            filterItem.selected = m == 0;
            filterItems.add(filterItem);
        }
        filterLayout.setFilterData(filterItems);
        filterLayout.setOnFilterItemClickListener(new BangumiFilterLayout.OnFilterItemClickListener() {
            public void onFilterItemClick(int position, boolean asc) {
                // Taps are ignored while a request is in flight, so a late response cannot fill
                // the grid under a new filter.
                if (loading) {
                    return;
                }
                gridLayoutManager.scrollToPositionWithOffset(0, 0);
                categoryAdapter.clearData();
                filterId = position + 1;
                sortType = asc ? 0 : 1;
                // Cleared here, or a previous last page would block the reload in requestData.
                noMoreData = false;
                loadFirstPage();
            }
        });
    }

    private void loadFirstPage() {
        requestData(false);
    }

    final void loadNextPage() {
        requestData(true);
    }

    private void requestData(final boolean loadmore) {
        // Both kinds of load are dropped while one is running or after the last page.
        if (loading || noMoreData) {
            return;
        }
        loading = true;
        if (loadmore) {
            // The page is advanced before the request, and onError undoes it for a failed
            // load-more.
            pageNo++;
            categoryAdapter.showLoadMore();
        } else {
            showLoading();
            pageNo = 1;
        }
        // Pages of 30 items.
        getApiService().getSeasonBySponsor(pageNo, 30, filterId, sortType).enqueue(new ApiCallback3<BangumiApiResponse<BangumiCategoryIndex>>() {
            @Override
            public void onSuccess(BangumiApiResponse<BangumiCategoryIndex> bangumiCategoryIndexBangumiApiResponse) {
                loading = false;
                hideLoading();
                // If the response or its result is null, only the loading flags are reset; the
                // adapter is left unchanged.
                if (bangumiCategoryIndexBangumiApiResponse != null && bangumiCategoryIndexBangumiApiResponse.result != null) {
                    // For example, with 3 pages, a reply for pageNo 3 marks the end; an empty or
                    // missing list also does.
                    if (pageNo >= bangumiCategoryIndexBangumiApiResponse.result.pages || bangumiCategoryIndexBangumiApiResponse.result.list == null || bangumiCategoryIndexBangumiApiResponse.result.list.isEmpty()) {
                        noMoreData = true;
                    }
                    // A first page with loadmore false replaces the list in the adapter.
                    categoryAdapter.setData(filterId, bangumiCategoryIndexBangumiApiResponse.result.list, loadmore);
                    if (noMoreData) {
                        categoryAdapter.showNoMore();
                    }
                    categoryAdapter.finishLoad();
                }
            }

            @Override
            public void onError(Throwable throwable) {
                loading = false;
                if (loadmore) {
                    pageNo--;
                    categoryAdapter.showLoadMoreError();
                } else {
                    // A failed first page shows the error state in the same loading view, without
                    // calling hideLoading.
                    showError();
                }
            }

            @Override
            public boolean shouldRetry() {
                return super.shouldRetry();
            }

        });

    }

    private void showLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
            loadingView.startLoading();
        }
    }

    private void hideLoading() {
        if (loadingView != null) {
            loadingView.stopLoading();
            loadingView.setVisibility(View.INVISIBLE);
        }
    }

    private void showError() {
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
            loadingView.showError();
        }
    }

    /**
     * Returned unchanged by _getName.
     */
    private static final String className = "com.bilibili.bangumi.ui.sponsor.BangumiSponsorRecommendFragment";

    @Override
    public String _getName() {
        try {
            return className;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Fetched on first use and cached for later requests.
     */
    public BangumiApiService getApiService() {
        if (apiService == null) {
            apiService = ServiceLocator.getService(BangumiApiService.class);
        }
        return apiService;
    }


    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //起始页面不显示标题
        getActivity().setTitle("");
        // The first load starts here, after onCreateView has built the adapter and loading view.
        loadFirstPage();
        BangumiReporter.sponsorRecommend.report();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent; the fragment framework attaches the returned view.
        View fragView = LayoutInflater.from(getContext()).inflate(R.layout.bangumi_fragment_sponsor_recommend, null);
        bindViews(fragView);
        return fragView;
    }
}
