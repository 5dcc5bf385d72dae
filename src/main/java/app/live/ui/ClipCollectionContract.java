package app.live.ui;

import com.bilibili.bililive.videoclipplayer.core.api.entity.ClipUser;
import com.bilibili.bililive.videoclipplayer.core.api.entity.ClipVideo;

import java.util.List;

public interface ClipCollectionContract {

    interface Presenter extends BasePresenter {

        void loadVideos(int page);

        void cancelCollection(String videoId);
    }


    interface View2 extends BaseView {

        void setCanLoadMore(boolean canLoadMore);

        void showClipVideos(List<ClipVideo> items);

        void onVideoRemoved(long videoId);

        void showMessage(String msg);

        void showProgress();

        void hideProgress();

        void showEmpty();

        void showUser(ClipUser user);
    }
}
