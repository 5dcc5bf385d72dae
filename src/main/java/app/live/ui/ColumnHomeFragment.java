/*
 * Fills the column home list from one home-tab request. The request is sent when the list view is
 * created and again on each pull-to-refresh. A null answer or an error shows the error image.
 */
package app.live.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.bilibili.column.api.ColumnHomeTab;
import com.bilibili.column.api.service.ColumnApiService;

/**
 * The column home, one of the launcher's tabs: the list that {@link ColumnHomeAdapter} lays out
 * (banners, the category row, the recommended articles), loaded on open and on pull-to-refresh.
 */
public class ColumnHomeFragment extends BaseSwipeRecyclerViewFragment {
    private ColumnHomeAdapter adapter;

    @Override
    public void onRecyclerViewCreated(RecyclerView recyclerView, @Nullable Bundle savedInstanceState) {
        super.onRecyclerViewCreated(recyclerView, savedInstanceState);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter outlives the view, so a recreated list shows the data already loaded until
        // the new request returns.
        if (adapter == null) {
            adapter = new ColumnHomeAdapter(getActivity(), this);
        }
        recyclerView.setAdapter(adapter);
        showLoading();
        loadHome();
    }

    @Override
    public void markRefreshStart() {
        super.markRefreshStart();
        loadHome();
    }

    private void loadHome() {
        String accessKey = AccountManager.get(getApplicationContext()).getAccessKey();
        // The request uses the signed-in account's access key, and its callback reports itself
        // cancelled once the fragment has no activity.
        ServiceLocator.create(ColumnApiService.class).getHomeTab(accessKey).enqueue(new DataCallback<ColumnHomeTab>() {
            @Override
            public void onSuccess(@Nullable ColumnHomeTab tab) {
                stopRefreshing();
                hideLoading();
                // The refresh spinner and the loading state both end before the answer is read; a
                // null tab is shown like a failed request.
                if (tab == null) {
                    showImage(R.drawable.img_tips_error_space);
                } else {
                    adapter.setTabData(tab);
                }
            }

            @Override
            public void onError(Throwable t) {
                stopRefreshing();
                showImage(R.drawable.img_tips_error_space);
            }

            @Override
            public boolean isCancel() {
                return getActivity() == null;
            }
        });
    }
}
