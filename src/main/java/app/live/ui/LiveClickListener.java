/*
 * Keeps the delegate, holder and card list given at construction, and on each click hands all
 * three, plus the clicked view, to the delegate's onLiveRoomClick.
 */
package app.live.ui;

import android.view.View;

import java.util.List;

/** The poster's on-air badge: opens the live room. */
final class LiveClickListener implements View.OnClickListener {
    private final FollowingCardDelegate delegate;
    private final CardViewHolder holder;
    /**
     * A raw list, passed on as it was received.
     */
    private final List cards;

    LiveClickListener(FollowingCardDelegate delegate, CardViewHolder holder, List cards) {
        this.delegate = delegate;
        this.holder = holder;
        this.cards = cards;
    }

    @Override
    public void onClick(View view) {
        delegate.onLiveRoomClick(holder, cards, view);
    }
}
