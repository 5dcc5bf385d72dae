package app.live.ui;

import com.bilibili.bilibililive.followingcard.api.entity.FollowingCard;

/**
 * A following feed's presenter: holds its view and sends the card events (follow, unfollow, not interested,
 * delete) to the server, telling the view once each is done.
 */
public class BasePresenterImpl<V extends FollowingLikeView> implements FollowingCardEventCallback {
    protected final V view;

    public BasePresenterImpl(V view) {
        this.view = view;
    }

    /** Stops following the card's poster. */
    @Override
    public void onCardUpdated(long uid, long targetUid, FollowingCard card) {
        PublishApi.modifyRelation(uid, targetUid, false, new Callback() {
            @Override
            public void onSuccess(Void data) {
                view.onCardRefreshed(targetUid, card);
            }
        });
    }

    /** Follows the card's poster. */
    @Override
    public void onCardAdded(long uid, FollowingCard card) {
        onCardFollowChanged(uid, card.getUserId(), false, card);
    }

    /** Tells the server that the user dismissed the card. */
    @Override
    public void onCardMenuRequested(long uid, FollowingCard card) {
        PublishApi.dislike(uid, card.getDynamicId());
    }

    /** Marks a recommended poster as not interesting. */
    @Override
    public void onCardRemoved(long uid, long targetUid) {
        PublishApi.dislike(uid, targetUid);
    }

    @Override
    public void onCardFollowChanged(long uid, long targetUid, boolean added, FollowingCard card) {
        PublishApi.modifyRelation(uid, targetUid, true, new Callback() {
            @Override
            public void onSuccess(Void data) {
                view.onCardLiked(targetUid, added, card);
            }
        });
    }

    private abstract class Callback extends ApiDataCallback<Void> {
        @Override
        public void onError(Throwable t) {
            view.showToast(t.getMessage());
        }

        @Override
        public boolean isActive() {
            return view.isActivityGone();
        }
    }
}
