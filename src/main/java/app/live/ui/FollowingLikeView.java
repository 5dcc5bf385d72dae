/*
 * Declares view callbacks for like state and like results by id, refreshed cards, load-more and
 * empty states, hiding the loader, load completion and whether the activity is gone.
 */
package app.live.ui;

import com.bilibili.bilibililive.bililivefollowing.api.entity.FollowingLikeState;
import com.bilibili.bilibililive.followingcard.api.entity.FollowingCard;

public interface FollowingLikeView extends BaseView {
    void onLikeStateChanged(long id, FollowingLikeState newStates);

    void onCardRefreshed(long id, FollowingCard card);

    void onCardLiked(long id, boolean like, FollowingCard card);

    void setLoadingMore(boolean loadingMore);

    void showEmpty();
    void hideLoading();

    boolean isActivityGone();

    void onLoadDone();
}
