/*
 * Shows the user results of a live search as a paged list. The fragment arguments carry a keyword
 * and an optional preset result stored as JSON. When a preset string is present it is shown as
 * page 1, and otherwise page 1 is requested. Each page passes through onPageLoaded to onDataLoaded
 * and showResult, which fills the adapter, records the page count and chooses between the empty
 * view and the end hint. createAdapter returns the adapter built in initView and onLoadPage uses
 * the API that initData stored, so both must have run first.
 */
package app.live.ui;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bilibili.bililive.videoliveplayer.net.BiliLiveApiV2Service.SearchParams;
import com.bilibili.bililive.videoliveplayer.net.BiliLiveApiV2Service.Type;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveSearchResult;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import tv.danmaku.bili.widget.RoundCardFrameLayout;

public class SearchAnchorFragment extends LoadPageFooterFragment implements NamedPage {
    private static final String PAGE_NAME = "com.bilibili.bililive.videoliveplayer.ui.live.search.LiveSearchResultAnchorFragment";
    private LiveRoomApi liveApi;
    private AnchorAdapter adapter;
    private String keyword;

    @Override
    public String _getName() {
        try {
            return PAGE_NAME;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The keyword and the preset JSON are stored under decoded keys, and loadData reads them back
     * with the same keys.
     */
    public static SearchAnchorFragment newInstance(String keyword, BiliLiveSearchResult presetResult) {
        SearchAnchorFragment f = new SearchAnchorFragment();
        Bundle args = new Bundle();
        args.putString(StringDecoder.decode(new byte[]{}), keyword);
        args.putString(StringDecoder.decode(new byte[]{}), JsonUtils.toJson(presetResult));
        f.setArguments(args);
        return f;
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        this.keyword = getArguments().getString(StringDecoder.decode(new byte[]{}));
        String presetJson = getArguments().getString(StringDecoder.decode(new byte[]{}));
        // Without a preset, page 1 is requested unless a load is already running. A stored preset
        // is parsed and handed to onPageLoaded, so no request is made.
        if (presetJson == null) {
            if (!isLoading()) {
                showLoading();
                onLoadPage(1);
                return;
            }
            return;
        }
        onPageLoaded((ApiResult) JsonParser.fromJson(presetJson, BiliLiveSearchResult.class));
    }

    protected void showResult(BiliLiveSearchResult result) {
        // A null result or a missing user block goes to retry. A null list is replaced with an
        // empty one so the checks below can run.
        if (result == null || result.mUsers == null) {
            retry();
            return;
        }
        if (result.mUsers.mList == null) {
            result.mUsers.mList = new ArrayList();
        }
        List anchors = result.mUsers.mList;
        setTotalPages(result.mUsers.getTotalPage());
        AnchorAdapter anchorAdapter = this.adapter;
        boolean isFirstPage = getCurrentPage() == 1;
        // The adapter is told whether this is page 1. Only page 1 toggles the empty view.
        anchorAdapter.setAnchors(anchors, isFirstPage);
        if (getCurrentPage() == 1) {
            if (anchors.isEmpty()) {
                showEmptyView(2131234661, false);
            } else {
                hideEmptyView();
            }
        }
        // The end hint shows on the last page, except when page 1 is empty, where the empty view
        // is shown instead. For example, a single empty page shows only the empty view, while a
        // last page 2 shows the hint.
        if (!hasNextPage() && (getCurrentPage() != 1 || !anchors.isEmpty())) {
            showEmptyHint();
        }
        // Only page 1 posts the user block on the default EventBus.
        if (getCurrentPage() == 1) {
            EventBus.getDefault().post(result.mUsers);
        }
    }

    @Override
    protected void onLoadPage(int pageNumber) {
        // Requests 20 users per page for the stored keyword, and any error goes to retry.
        this.liveApi.search(new SearchParams(this.keyword, Type.USER, pageNumber, 20), new ApiCallback4<BiliLiveSearchResult>() {
            @Override
            public void onSuccess(BiliLiveSearchResult result) {
                SearchAnchorFragment.this.onPageLoaded((ApiResult) result);
            }

            @Override
            public void onError(Throwable t) {
                SearchAnchorFragment.this.retry();
            }

            @Override
            public boolean isActivityDie() {
                return SearchAnchorFragment.this.activityDie();
            }
        });
    }

    @Override
    protected void setupItemDecoration(RecyclerView view) {
        // The offset is the dimension minus the card offset for this context. Every item gets it
        // on the left and right, and on top except the load-more footer, whose top is 0.
        final int offset = ((int) getResources().getDimension(2131165498)) - RoundCardFrameLayout.getCardOffset(view.getContext());
        view.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.left = offset;
                outRect.right = offset;
                if (view != SearchAnchorFragment.this.loadMoreView) {
                    outRect.top = offset;
                } else {
                    outRect.top = 0;
                }
            }
        });
    }

    @Override
    protected void onDataLoaded(ApiResult data) {
        showResult((BiliLiveSearchResult) data);
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        return this.adapter;
    }

    @Override
    protected void initView() {
        // The adapter is built with true and source 23002. A click reports the item position as
        // the second event parameter.
        this.adapter = new AnchorAdapter(true);
        this.adapter.setSourceFrom(23002);
        this.adapter.setListener(new AnchorAdapter.OnAnchorClickListener() {
            @Override
            public void onPositionClick(int pos) {
                String eventId = StringDecoder.decode(new byte[]{});
                String[] params = new String[2];
                params[0] = StringDecoder.decode(new byte[]{});
                params[1] = String.valueOf(pos);
                EventReporter.report(eventId, params);
            }
        });
    }

    @Override
    protected void initData() {
        // Stores the API instance that onLoadPage uses for every page.
        this.liveApi = LiveRoomApi.getInstance();
    }
}
