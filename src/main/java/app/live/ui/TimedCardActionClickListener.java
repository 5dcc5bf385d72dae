/*
 * Click callback for the recommend entry of the menu from buildMenuItems. It carries the signed-in
 * user's mid as targetId and the card's dynamic id as sourceId, and forwards them in that order to
 * onRecommendCardClick, which passes them to onRecommendFeedback.
 */
package app.live.ui;

import android.view.View;

import com.bilibili.bilibililive.followingcard.api.entity.FollowingCard;

final class TimedCardActionClickListener implements ViewClickHelper.ViewClickCallback {
    private final BaseFollowingCardFragment fragment;
    private final FollowingCard card;
    private final long targetId;
    private final long sourceId;

    TimedCardActionClickListener(BaseFollowingCardFragment fragment, FollowingCard card, long targetId, long sourceId) {
        this.fragment = fragment;
        this.card = card;
        this.targetId = targetId;
        this.sourceId = sourceId;
    }

    @Override
    public void onClick(View v) {
        fragment.onRecommendCardClick(card, targetId, sourceId, v);
    }
}
