/*
 * Positive-button handler for the delete confirmation dialog. It records the click with
 * ClickTracker first, then calls the fragment's onDeleteConfirmed for the captured card, which
 * passes it on to onCardAction.
 */
package app.live.ui;

import android.content.DialogInterface;

import com.bilibili.bilibililive.followingcard.api.entity.FollowingCard;

final class CardDialogClickListener implements DialogInterface.OnClickListener {
    private final BaseFollowingCardFragment fragment;
    private final FollowingCard card;

    CardDialogClickListener(BaseFollowingCardFragment fragment, FollowingCard card) {
        this.fragment = fragment;
        this.card = card;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ClickTracker.onClick(dialog, which);
        fragment.onDeleteConfirmed(card, dialog, which);
    }
}
