/*
 * Contract between a painting detail screen and its presenter, built on the shared like contracts.
 * The view shows the painting, related paintings, comments and author info, and holds the follow
 * state. The presenter loads the detail by document id and pages comments. It also sends comments
 * and handles follow, like, share and collect. DetailPresenter inherits onLiked from LikeCallback,
 * so like taps on the detail screen enter through the same method as on the grid.
 */
package app.live.ui;

import com.bilibili.app.live.core.api.BiliCommentList;
import com.bilibili.bililive.painting.api.entity.ExtraUserInfo;
import com.bilibili.bililive.painting.api.entity.Painting;

public interface PaintingDetailContracts {

    interface DetailView extends PaintingContracts.PaintingView {

        void showPainting(Painting painting);

        void showRelated(Painting painting);

        void setLoading(boolean refresh);

        void showEmpty();

        void showError();

        void showComments(BiliCommentList commentList);

        void showUserInfo(ExtraUserInfo userInfo);

        boolean isFollowing();

        void setFollowState(boolean follow);

        void hideDetailLoading();
    }

    interface DetailPresenter extends PaintingContracts.LikeCallback {

        void loadPaintingDetail(long docId);

        void loadComments(int oid, int page, int type);

        void sendComment(long docId, int uid, String content);

        void followUser(boolean follow, long id);

        void onBack();

        void onRequestLike(long docId);

        void onShare(long docId);

        void onCollect(long docId);

    }
}
