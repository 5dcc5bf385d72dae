/*
 * Defines an empty presenter contract and a feed view that receives card pages, a refresh flag and
 * whether more pages exist.
 */
package app.live.ui;

import com.bilibili.bilibililive.followingcard.api.entity.FollowingCard;

import java.util.List;

public class FollowingContract {
    public interface Presenter extends BasePresenter {
    }

    public interface FeedView extends FollowingLikeView {
        void showCards(boolean isRefresh, List<FollowingCard> list, boolean hasMore);
    }
}
