/*
 * Shows a paged list of recently viewed anchors, 20 per page, in the RecyclerView provided by
 * LoadPageFooterFragment. loadData shows the loading state and requests page 1. onLoadPage sends
 * each successful response to the base onPageLoaded, and onDataLoaded then passes it to
 * showAnchors, which fills the adapter and controls the empty view and the load-more footer. Any
 * failure calls retry. The restored flag makes onResume reload page 1 after state has been saved
 * or restored.
 */
package app.live.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bilibili.bililive.videoliveplayer.net.BiliLiveApiV2Service;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveAttentionAnchor;
import com.bilibili.bililive.videoliveplayer.ui.StubSingleFragmentActivity;

public class LiveHistoryFragment extends LoadPageFooterFragment implements NamedPage {

    public static final String TAG = LiveHistoryFragment.class.getSimpleName();

    private static final String className20 = "com.bilibili.bililive.videoliveplayer.ui.live.center.LiveHistoryFragment";
    private LiveRoomApi service;
    /**
     * Created in initView and released in onDestroy.
     */
    private AnchorAdapter adapter;
    /**
     * Becomes true when onCreate receives saved state or when state is saved, and is never reset,
     * so every onResume after that reloads page 1.
     */
    private boolean restored;

    /**
     * Hosts this fragment in a single-fragment activity, with no arguments.
     */
    public static Intent createIntent(Context context) {
        return StubSingleFragmentActivity.createIntent(context, LiveHistoryFragment.class, null);
    }

    @Override
    public String _getName() {
        try {
            return className20;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        // A call made during a running load is ignored, so no duplicate page-1 request starts.
        if (isLoading()) {
            return;
        }
        showLoading();
        onLoadPage(1);
    }

    protected void showAnchors(BiliLiveAttentionAnchor data) {
        // A null response or list calls retry instead of changing the adapter.
        if (data == null || data.mList == null) {
            retry();
            return;
        } else {
            // The adapter is told whether this is page 1, and any page that arrives sets RESULT_OK
            // on the activity.
            adapter.setAnchors(data.mList, getCurrentPage() == 1);
            Activity activity = getActivity();
            activity.setResult(Activity.RESULT_OK);
            if (getCurrentPage() == 1) {
                if (data.mList.isEmpty()) {
                    showLoadingState();
                } else {
                    hideEmptyView();
                }
            }
            // The footer is shown only when more pages exist and page 1 was not empty; e.g. an
            // empty first page stops here even if hasNextPage is true.
            if (!hasNextPage() || (getCurrentPage() == 1 && data.mList.isEmpty())) {
                return;
            }
            showLoadMore();
        }
    }

    @Override
    protected void setupItemDecoration(RecyclerView recyclerView) {
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                       RecyclerView.State state) {
                // Every item, including the load-more footer, gets zero left, right and top
                // offsets.
                outRect.left = 0;
                outRect.right = 0;
                if (view == loadMoreView) {
                    outRect.top = 0;
                } else {
                    outRect.top = 0;
                }
            }
        });
    }

    @Override
    protected void onDataLoaded(ApiResult data) {
        // The page data is cast to BiliLiveAttentionAnchor because onLoadPage requests only that
        // type.
        showAnchors((BiliLiveAttentionAnchor) data);
    }

    @Override
    protected void initData() {
        service = LiveRoomApi.getInstance();
        getActivity().setTitle(R.string.title_recently_view);
    }

    @Override
    protected void initView() {
        adapter = new AnchorAdapter();
        adapter.setSourceFrom(22000);
        adapter.setListener(new AnchorAdapter.OnAnchorClickListener() {
            @Override
            public void onPositionClick(int position) {
            }
        });
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        return adapter;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        restored = savedInstanceState != null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        adapter = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (restored) {
            // reload the first page once the state has been saved or restored
            onLoadPage(1);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        restored = true;
    }

    @Override
    protected void onLoadPage(int page) {
        // Requests the given page with a fixed size of 20 entries.
        BiliLiveApiV2Service.PageParams parameter = new BiliLiveApiV2Service.PageParams(page, 20);
        service.getHistories(parameter, new ApiCallback4<BiliLiveAttentionAnchor>() {
            @Override
            public boolean isCancelled() {
                return activityDie();
            }

            @Override
            public void onDataSuccess(BiliLiveAttentionAnchor data) {
                LiveHistoryFragment.this.onPageLoaded((ApiResult) data);
            }

            @Override
            public void onError(Throwable t) {
                retry();
            }
        });
    }
}
