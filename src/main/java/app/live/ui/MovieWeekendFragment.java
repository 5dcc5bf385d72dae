/*
 * Shows a vertical, cursor-paged list of weekend film entries through MovieHomeAdapter, with
 * pull-to-refresh. A refresh resets the cursor and reachedEnd and replaces the list. Scrolling to
 * the end requests the entries after the last entry's cursor. The loading and reachedEnd flags
 * make loadWeekend ignore calls while a request is running or after an empty page.
 */
package app.live.ui;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;

import com.bilibili.bangumi.api.BangumiApiService;
import com.bilibili.bangumi.api.BangumiMovieHome;

import java.util.List;

/**
 * Bangumi Movie Weekend list
 *
 */
public class MovieWeekendFragment extends BaseSwipeRecyclerViewFragment implements NamedPage {
    /**
     * Paging position sent with each request. "-1" starts from the top, and each successful page
     * moves it to that page's last entry's cursor.
     */
    private String cursor;
    private MovieHomeAdapter adapter;
    private boolean loading;
    private boolean reachedEnd;
    private BangumiApiService apiService;

    public MovieWeekendFragment() {
        this.cursor = "-1";
    }

    @Override
    public void onRecyclerViewCreated(RecyclerView recyclerView,
                                      @Nullable Bundle savedInstanceState) {
        super.onRecyclerViewCreated(recyclerView, savedInstanceState);
        LinearLayoutManager layoutManager = new LinearLayoutManager(recyclerView.getContext());
        layoutManager.setRecycleChildrenOnDetach(true);
        // Each time the list is created, the adapter gets a fresh viewed-id store for its new
        // badges.
        adapter = new MovieHomeAdapter(new ViewedIdStore(getContext()));

        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new EndlessScrollListener() {
            @Override
            protected void onLoadMore() {
                // Load-more is skipped while the list is empty, so only the initial load fills an
                // empty list.
                if (adapter.getItemCount() > 0) {
                    loadMore();
                }
            }
        });

        Resources res = getResources();
        // The row gap is the module margin minus 2 dp in pixels, e.g. a 24 px margin at density 3
        // gives 24 - 6 = 18 px.
        int topSpacing = (int) (res.getDimensionPixelSize(R.dimen.bangumi_module_margin) -
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, res.getDisplayMetrics()));
        recyclerView.addItemDecoration(new GridSpacingDecoration3(topSpacing));
    }

    @Override
    public void markRefreshStart() {
        super.markRefreshStart();
        // Pull-to-refresh reloads from the first page.
        refresh();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getActivity().setTitle(StringDecoder.decode(new byte[]{}));
        refresh();
    }

    private void refresh() {
        // Clearing reachedEnd lets a refresh run after paging has ended. A refresh that arrives
        // while a request is running is still dropped by loadWeekend.
        reachedEnd = false;
        loadWeekend(false);
    }

    private void loadMore() {
        loadWeekend(true);
    }

    private void loadWeekend(final boolean loadMore) {
        if (loading || reachedEnd) {
            return;
        }
        loading = true;
        if (loadMore) {
            adapter.showLoadingFooter();
        } else {
            // A fresh load restarts from the first cursor, and addFalls then replaces the list
            // instead of appending.
            cursor = "-1";
        }

        apiService().getWeekendList(cursor).enqueue(new ApiCallback<List<BangumiMovieHome.Fall>>() {
            @Override
            public boolean isCancelled() {
                return activityDie();
            }

            @Override
            public void onSuccess(List<BangumiMovieHome.Fall> falls) {
                loading = false;
                stopRefreshing();

                // An empty page ends paging and shows the end footer; entries already shown stay.
                if (falls == null || falls.isEmpty()) {
                    reachedEnd = true;
                    if (adapter != null) {
                        adapter.showEndFooter();
                    }
                } else {
                    // The next request continues after this page's last entry.
                    cursor = falls.get(falls.size() - 1).cursor;
                    adapter.addFalls(falls, loadMore);
                    adapter.notifyDataChanged();
                }
            }

            @Override
            public void onError(Throwable t) {
                loading = false;
                stopRefreshing();
                // Only a failed load-more shows an error footer; a failed refresh just stops the
                // spinner.
                if (loadMore) {
                    if (adapter != null) {
                        adapter.showErrorFooter();
                    }
                }
            }
        });
    }

    private BangumiApiService apiService() {
        if (apiService == null) {
            apiService = ServiceLocator.get(BangumiApiService.class);
        }
        return apiService;
    }

    @Override
    public String _getName() {
        try {
            return CLASS_NAME;
        } catch (Exception e) {
            return null;
        }
    }

    private static final String CLASS_NAME = "com.bilibili.bangumi.ui.movie.BangumiMovieWeekendFragment";
    public static String pageTitle = StringDecoder.decode(new byte[]{});
}
