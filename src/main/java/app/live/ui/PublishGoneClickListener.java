/*
 * Forwards a tap on the published card's close button to the delegate's onCloseClick, together
 * with the holder and card list captured when the listener was made.
 */
package app.live.ui;

import android.view.View;

import java.util.List;

/** The published card's close button. */
final class PublishGoneClickListener implements View.OnClickListener {
    private final FollowingCardDelegate delegate;
    private final CardViewHolder holder;
    private final List cards;

    PublishGoneClickListener(FollowingCardDelegate delegate, CardViewHolder holder, List cards) {
        this.delegate = delegate;
        this.holder = holder;
        this.cards = cards;
    }

    @Override
    public void onClick(View view) {
        delegate.onCloseClick(holder, cards, view);
    }
}
