package app.live.ui;

import com.bilibili.bilibililive.followingcard.api.entity.cardBean.FollowingDrama;

import java.util.List;

/** Loads a following video tab's feed; its tab can change, and the drama tab's header row is the followed dramas. */
public class VideoLoader extends CardLoader {
    private VideoTabContract.TabView tabView;

    public VideoLoader(FollowingDataView view, int tabId, int pageSize) {
        super(view, tabId, pageSize);
    }

    public void attachView(VideoTabContract.TabView tabView) {
        this.tabView = tabView;
    }

    public void setTabId(int tabId) {
        this.tabId = tabId;
    }

    @Override
    public void loadHeaderData() {
        if (tabView == null) {
            return;
        }
        PublishApi.fetchDramas(getUid(), new ApiDataCallback<List<FollowingDrama>>() {
            @Override
            public void onSuccess(List<FollowingDrama> items) {
                tabView.onDramaLoaded(items);
            }
        });
    }
}
