/*
 * Shows a ranked list of columns for one rank category. onCreate reads the category from the
 * arguments and keeps its id as rankId. onRecyclerViewCreated wraps the rank adapter in a
 * HeaderAdapter with a loading footer, and the first time the page becomes visible, or on
 * pull-to-refresh, fetchRankList requests the list. The isLoading flag drops overlapping requests,
 * and rankCallback either numbers and shows the items or clears the list and shows an empty image.
 * Becoming visible also registers a tracking callback that reports the rank id.
 */
package app.live.ui;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bilibili.column.api.ColumnRank;
import com.bilibili.column.api.ColumnRankCategory;
import com.bilibili.column.api.service.ColumnApiService;
import com.bilibili.column.ui.category.ColumnRankCategoryActivity;

import java.util.List;

public class ColumnRankFragment extends BaseSwipeRecyclerViewFragment implements NamedPage {

    /**
     * Filled in onCreate from the arguments; if the arguments carry no category it stays null and
     * rankId keeps its default of 0.
     */
    public ColumnRankCategory rankCategory;
    Analytics3 statsReporter;
    private ColumnRankAdapter rankAdapter;
    private HeaderAdapter wrapperAdapter;
    private LoadingView footerLoadingView;
    private HeaderOffsetListener scrollListener;
    /**
     * Set on the first successful response and never cleared, so later visibility changes and view
     * recreations do not reload on their own.
     */
    private boolean isLoaded;
    /**
     * Guards fetchRankList against a second request while one is running; the error path, the
     * success path and isCancel all clear it.
     */
    private boolean isLoading;
    public int rankId;
    /**
     * Receives the rank list request queued by fetchRankList and drives every UI state change
     * after it.
     */
    private DataCallback<List<ColumnRank>> rankCallback = new DataCallback<List<ColumnRank>>() {
        @Override
        public void onError(Throwable t) {
            // isLoaded stays false here, so the next time the page becomes visible refreshRank
            // tries again.
            stopRefreshing();
            isLoading = false;
            rankAdapter.clearColumns();
            showProgress();
            footerLoadingView.hide();
        }

        public void onDataSuccess(@Nullable List<ColumnRank> response) {
            isLoading = false;
            isLoaded = true;
            stopRefreshing();
            hideLoading();
            // A null or empty list counts as "nothing to show": the adapter is emptied, the
            // empty-space image is shown and the footer is hidden.
            if (response == null || response.isEmpty()) {
                rankAdapter.clearColumns();
                showImage(R.drawable.img_tips_error_space);
                footerLoadingView.hide();
            } else {
                // Assigns 1-based positions in response order. Null entries are skipped but still
                // use up a number, so [a, null, c] gives a=1 and c=3.
                int size = response.size();
                for (int i = 0; i < size; i++) {
                    ColumnRank rank = response.get(i);
                    if (rank != null) {
                        rank.rankPosition = i + 1;
                    }
                }
                footerLoadingView.showError();
                rankAdapter.setColumns((List) response);
            }
        }

        @Override
        public boolean isCancel() {
            isLoading = false;
            FragmentActivity activity = getActivity();
            return activity == null;
        }

        @Override
        public void onSuccess(@Nullable List<ColumnRank> data) {
            // Forwards to onDataSuccess so both entry points share one handler.
            onDataSuccess((List) data);
        }
    };
    private static final String DECODED_TEXT = StringDecoder.decode(new byte[]{});
    private static final String FRAGMENT_NAME = "com.bilibili.column.ui.category.ColumnRankListFragment";

    /**
     * Stores the category as a parcelable under the same key that onCreate reads back.
     */
    public static ColumnRankFragment newInstance(ColumnRankCategory category) {
        Bundle args = new Bundle();
        args.putParcelable(StringDecoder.decode(new byte[]{}), category);
        ColumnRankFragment fragment = new ColumnRankFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Entry point for the first load on visibility: it shows the loading state before fetching.
     */
    private void refreshRank() {
        showLoading();
        fetchRankList();
    }

    /**
     * Returns without sending anything while a request is in flight. Otherwise it sends the
     * current account's access key and rankId as a string, and results go to rankCallback.
     */
    private void fetchRankList() {
        if (isLoading) {
            return;
        }
        isLoading = true;
        String access_key = AccountManager.get(getApplicationContext()).getAccessKey();
        getApiService().getRankList(access_key, String.valueOf(rankId)).enqueue(rankCallback);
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
    public void onRecyclerViewCreated(RecyclerView recyclerView, @Nullable Bundle savedInstanceState) {
        super.onRecyclerViewCreated(recyclerView, savedInstanceState);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setRecycleChildrenOnDetach(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setClipToPadding(false);
        // Each list item gets 12dp minus 2dp, so 10dp, on the left, right and top. The footer
        // LoadingView gets no offset.
        final int elevationNormal = DensityUtils.dpToPx(getApplicationContext(), 12);
        final int space = DensityUtils.dpToPx(getApplicationContext(), 2);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                if (view instanceof LoadingView) {
                    return;
                }
                outRect.left = elevationNormal - space;
                outRect.right = elevationNormal - space;
                outRect.top = elevationNormal - space;
            }
        });
        // The adapter is created once and kept across view recreations, so loaded rows survive
        // onDestroyView. This subclass reports type 14 and uses rankId as the list type.
        if (rankAdapter == null) {
            rankAdapter = new ColumnRankAdapter(getActivity()) {
                public int getReportType() {
                    return 14;
                }

                @Override
                public int getListType() {
                    return rankId;
                }
            };
        }
        if (footerLoadingView == null) {
            footerLoadingView = new LoadingView(getActivity());
        }
        // The wrapper is built only once, which keeps the footer from being added a second time
        // when the view is recreated.
        if (wrapperAdapter == null) {
            wrapperAdapter = new HeaderAdapter(rankAdapter);
            wrapperAdapter.addFooterView(footerLoadingView);
        }
        // Footer visibility and state follow whether the kept adapter already has rows, for
        // example after returning to a page that has already loaded.
        if (rankAdapter.getItemCount() > 0) {
            footerLoadingView.setVisibility(View.VISIBLE);
        } else {
            footerLoadingView.setVisibility(View.GONE);
        }
        if (scrollListener == null) {
            scrollListener = new HeaderOffsetListener();
        }
        if (rankAdapter.getItemCount() > 0) {
            footerLoadingView.showError();
        } else {
            footerLoadingView.hide();
        }
        recyclerView.setAdapter(wrapperAdapter);
        recyclerView.addOnScrollListener(scrollListener);
        // Only the loading indicator is shown here; setUserVisibleCompat starts the actual
        // request.
        if (!isLoaded) {
            showLoading();
        }
    }

    @Override
    public void markRefreshStart() {
        super.markRefreshStart();
        // A pull-to-refresh that arrives during a running request is dropped by fetchRankList's
        // isLoading check.
        fetchRankList();
    }

    public ColumnApiService getApiService() {
        // Asks ServiceLocator for the service on every call instead of caching it in a field.
        return ServiceLocator.create(ColumnApiService.class);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        statsReporter = Analytics3.getInstance();
        rankCategory = getArguments().getParcelable(StringDecoder.decode(new byte[]{}));
        // Without a category, rankId stays 0 and later requests use that value.
        if (rankCategory == null) {
            return;
        }
        rankId = rankCategory.id;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the adapter and scroll listener from the old RecyclerView. The fragment keeps
        // both objects for the next view.
        if (getRecyclerView() != null) {
            getRecyclerView().setAdapter(null);
            getRecyclerView().removeOnScrollListener(scrollListener);
        }
    }

    @Override
    protected void setUserVisibleCompat(boolean isVisible) {
        super.setUserVisibleCompat(isVisible);
        // When visible, it registers a callback that reports type 14 with rankId. If the host is a
        // ColumnRankCategoryActivity, it also reports a page event carrying that activity's rank
        // source.
        if (isVisible) {
            if (statsReporter != null) {
                statsReporter.addCallback(new Analytics3.TrackCallback() {
                    @Override
                    public void onTrack() {
                        Analytics3.track(14, rankId, 0L, 0);
                        FragmentActivity activity = getActivity();
                        if (activity instanceof ColumnRankCategoryActivity) {
                            String sourceFrom = ((ColumnRankCategoryActivity) activity).getRankSource();
                            Analytics3.track(getActivity(), StringDecoder.decode(new byte[]{}) + rankId, sourceFrom);
                        }
                    }
                });
            }
            if (!isLoaded) {
                refreshRank();
            }
        } else {
            // Leaving visibility releases the reporter that was registered on the visible side.
            statsReporter.release();
        }
    }
}
