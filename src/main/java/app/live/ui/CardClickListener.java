/*
 * Forwards a tap on a card to the delegate's onForwardClick, passing on the view together with the
 * holder and the card list the listener was built with.
 */
package app.live.ui;

import android.view.View;

import java.util.List;

/** A tap on the card itself. */
final class CardClickListener implements View.OnClickListener {
    private final FollowingCardDelegate delegate;
    private final CardViewHolder holder;
    private final List cards;

    CardClickListener(FollowingCardDelegate delegate, CardViewHolder holder, List cards) {
        this.delegate = delegate;
        this.holder = holder;
        this.cards = cards;
    }

    @Override
    public void onClick(View view) {
        delegate.onForwardClick(holder, cards, view);
    }
}
