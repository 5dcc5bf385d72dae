/*
 * Relays the description's expand callback to the delegate, which marks the card at the holder's
 * index as expanded and logs a trace event. No click tracking happens here.
 */
package app.live.ui;

import com.bilibili.bilibililive.followingcard.widget.EllipsizingTextView;

import java.util.List;

final class ExpandClickListener implements EllipsizingTextView.OnExpandListener {
    private final FollowingCardDelegate delegate;
    private final CardViewHolder holder;
    private final List cards;

    ExpandClickListener(FollowingCardDelegate delegate, CardViewHolder holder, List cards) {
        this.delegate = delegate;
        this.holder = holder;
        this.cards = cards;
    }

    public void onExpand() {
        delegate.onDescriptionExpand(holder, cards);
    }
}
