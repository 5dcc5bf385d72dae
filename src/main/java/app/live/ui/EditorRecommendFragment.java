package app.live.ui;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

import com.bilibili.bangumi.api.BangumiApiService;
import com.bilibili.bangumi.api.BangumiRecommend;

import java.util.ArrayList;
import java.util.List;

public class EditorRecommendFragment extends BaseSwipeRecyclerViewFragment implements NamedPage {

    private EditorRecommendAdapter adapter;
    private static final String NAME = "com.bilibili.bangumi.ui.recommend.BangumiEditorRecommendFragment";
    private boolean loading;
    private String title;
    private boolean reachedEnd = false;
    private boolean fallMode = false;
    private BangumiApiService apiService;
    private String fallId;

    @Override
    public String _getName() {
        return NAME;
    }

    private void loadRecommend(boolean load) {
        if (loading) {
            return;
        }
        if (load && reachedEnd) {
            // 已经拿完了
            return;
        }
        reachedEnd = false;
        long lastId = 0;
        if (load && adapter.getItemCount() > 0) {
            lastId = adapter.getLastItem().cursor;
        }

        loading = true;

        adapter.showFooterLoading();
        ApiCall<List<BangumiRecommend>> apiCall;
        if (fallMode) {
            apiCall = getApiService().getEditorRecommendFall(lastId, fallId);
        } else {
            apiCall = getApiService().getEditorRecommendList(lastId, 1);
        }
        apiCall.enqueue(new ApiCallback<List<BangumiRecommend>>() {
            @Override
            public void onDataSuccess(List<BangumiRecommend> list) {
                stopRefreshing();
                loading = false;
                if (list == null || list.size() <= 0) {
                    reachedEnd = true;
                    adapter.showFooterNoMore();
                } else {
                    adapter.updateItems(list, load);
                }
            }

            @Override
            public void onError(Throwable t) {
                stopRefreshing();
                loading = false;
                showProgress();
                adapter.showFooterError();
            }

            @Override
            public boolean isCancel() {
                return activityDie();
            }
        });
    }

    public BangumiApiService getApiService() {
        if (apiService == null) {
            apiService = ServiceLocator.create(BangumiApiService.class);
        }
        return apiService;
    }

    @Override
    public void onRecyclerViewCreated(RecyclerView recyclerView, @Nullable Bundle savedInstanceState) {
        super.onRecyclerViewCreated(recyclerView, savedInstanceState);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

        if (savedInstanceState != null) {
            title = savedInstanceState.getString(StringDecoder.decode(new byte[]{}),
                    getString(R.string.bangumi_recommend));
            fallId = savedInstanceState.getString(StringDecoder
                    .decode(new byte[]{}));
            fallMode = !TextUtils.isEmpty(fallId);
            adapter = new EditorRecommendAdapter(fallMode);
            recyclerView.setAdapter(adapter);
            ArrayList<BangumiRecommend> items = savedInstanceState
                    .getParcelableArrayList(StringDecoder
                            .decode(new byte[]{}));
            adapter.updateItems(items, false);
        } else {
            title = getArguments().getString(StringDecoder.decode(
                    new byte[]{}),
                    getString(R.string.bangumi_recommend));
            fallId = getArguments().getString(StringDecoder
                    .decode(new byte[]{}));
            fallMode = !TextUtils.isEmpty(fallId);
            adapter = new EditorRecommendAdapter(fallMode);
            recyclerView.setAdapter(adapter);
            loadRecommend(false);
        }

        getActivity().setTitle(title);

        recyclerView.addItemDecoration(new GridSpacingDecoration3((int) (1.5 * getResources()
                .getDimensionPixelSize(R.dimen.px160) - TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics()))) {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // the footer row gets no spacing
                if (((LinearLayoutManager) parent.getLayoutManager())
                        .getItemViewType(view) == BaseListAdapter.TYPE_FOOTER) {
                    outRect.top = outRect.bottom = 0;
                }
            }
        });

        recyclerView.addOnScrollListener(new EndlessScrollListener() {
            @Override
            protected void onLoadMore() {
                super.onLoadMore();
                loadRecommend(true);
            }
        });

        if (fallMode) {
            BangumiReport.RecommendReport.reportPageClick(getContext(), title);
            BangumiReport.TabReport.reportFirstTabOpen();
        } else {
            BangumiReport.TabReport.reportSecondTabOpen();
        }
    }

    @Override
    public void markRefreshStart() {
        super.markRefreshStart();
        loadRecommend(false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList(StringDecoder.decode(new byte[]{}), (ArrayList<? extends Parcelable>) adapter.getItems());
        outState.putString(StringDecoder.decode(new byte[]{}), title);
        outState.putString(StringDecoder.decode(new byte[]{}), fallId);
    }

}
