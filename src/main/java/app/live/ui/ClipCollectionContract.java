/*
 * Declares a presenter and view pair for a paged list of collected clip videos. The presenter
 * loads pages and cancels a collection by a string id. The view receives whether more pages exist,
 * the videos, removals by numeric id, toast messages, loading and empty states, and a user.
 */
package app.live.ui;

import com.bilibili.bililive.videoclipplayer.core.api.entity.ClipUser;
import com.bilibili.bililive.videoclipplayer.core.api.entity.ClipVideo;

import java.util.List;

public interface ClipCollectionContract {

    interface Presenter extends BasePresenter {

        void loadPage(int page);

        void cancelCollection(String videoId);
    }


    interface View2 extends BaseView {

        void setCanLoadMore(boolean canLoadMore);

        void showVideos(List<ClipVideo> items);

        void onVideoRemoved(long videoId);

        void showToast2(String msg);

        void showLoading();

        void hideLoading();

        void showEmpty();

        void showUser(ClipUser user);
    }
}
