/*
 * Click callback for the follow entry of the menu from buildMenuItems. It holds the fragment and
 * the card and hands each click to onCardItemClick, which either follows the card or runs
 * onCardAction.
 */
package app.live.ui;

import android.view.View;

import com.bilibili.bilibililive.followingcard.api.entity.FollowingCard;

final class CardActionClickListener implements ViewClickHelper.ViewClickCallback {
    private final BaseFollowingCardFragment fragment;
    private final FollowingCard card;

    CardActionClickListener(BaseFollowingCardFragment fragment, FollowingCard card) {
        this.fragment = fragment;
        this.card = card;
    }

    @Override
    public void onClick(View v) {
        fragment.onCardItemClick(card, v);
    }
}
