package app.live.ui;

import com.bilibili.bilibililive.followingcard.api.entity.FollowingCard;

/**
 * Card change callbacks. Each names the owner uid and, except for additions and dismissals, the dynamic id.
 */
public interface FollowingCardEventCallback extends BasePresenter {

    void onCardUpdated(long uid, long dynamicId, FollowingCard newCard);

    void onCardAdded(long uid, FollowingCard newCard);

    void onCardMenuRequested(long uid, FollowingCard card);

    void onCardRemoved(long uid, long dynamicId);

    void onCardFollowChanged(long uid, long dynamicId, boolean added, FollowingCard card);
}
