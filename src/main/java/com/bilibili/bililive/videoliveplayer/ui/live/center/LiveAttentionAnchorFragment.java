/*
 * Lists the anchors the viewer follows, page by page, inside StubSingleFragmentActivity. loadData
 * starts page 1 unless a load is already running. onLoadPage requests 20 anchors per page and
 * passes the response to the base class's onPageLoaded. onDataLoaded then fills the adapter,
 * telling it whether this is the first page. A failed request, or a response without a list, leads
 * to retry.
 */
package com.bilibili.bililive.videoliveplayer.ui.live.center;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveAttentionAnchor;
import com.bilibili.bililive.videoliveplayer.ui.StubSingleFragmentActivity;

import app.live.ui.AnchorAdapter;
import app.live.ui.ApiCallback4;
import app.live.ui.LiveRoomApi;
import app.live.ui.LoadPageFooterFragment;
import app.live.ui.R;

/** The anchors the viewer follows, page by page (/live/getMyAttentions). */
public class LiveAttentionAnchorFragment extends LoadPageFooterFragment<BiliLiveAttentionAnchor> {
    private AnchorAdapter adapter;

    public static Intent createIntent(Context context) {
        // Opens the fragment in the generic host with no arguments.
        return StubSingleFragmentActivity.createIntent(context, LiveAttentionAnchorFragment.class, null);
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        // Prevents a second load of page 1 while one is still running.
        if (isLoading()) {
            return;
        }
        showLoading();
        onLoadPage(1);
    }

    @Override
    protected void initView() {
        // createAdapter returns this field, so it has to be set here before the list asks for an
        // adapter.
        adapter = new AnchorAdapter();
    }

    @Override
    protected void initData() {
        // The title is set on the host activity, since the generic host has none of its own.
        getActivity().setTitle(R.string.live_my_attention);
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        return adapter;
    }

    @Override
    protected void onDataLoaded(BiliLiveAttentionAnchor data) {
        // A null response or a null list is handled like a failed request.
        if (data == null || data.mList == null) {
            retry();
            return;
        }
        adapter.setAnchors(data.mList, getCurrentPage() == 1);
        // Only an empty first page takes this branch; an empty later page still hides the empty
        // view.
        if (getCurrentPage() == 1 && data.mList.isEmpty()) {
            showLoadingState();
        } else {
            hideEmptyView();
            // The load-more footer appears only while the base class reports another page.
            if (hasNextPage()) {
                showLoadMore();
            }
        }
    }

    @Override
    protected void onLoadPage(int page) {
        // 20 anchors per page.
        LiveRoomApi.getInstance().getMyAttentions(page, 20, new ApiCallback4<BiliLiveAttentionAnchor>() {
            @Override
            public boolean isCancelled() {
                // The request counts as cancelled once activityDie reports true.
                return activityDie();
            }

            @Override
            public void onDataSuccess(BiliLiveAttentionAnchor data) {
                onPageLoaded(data);
            }

            @Override
            public void onError(Throwable t) {
                retry();
            }
        });
    }
}
