/*
 * Attached to the forward layout. After logging the tap, onRepostClick asks the fragment to show
 * more options for the card, passing false as the last flag only in display mode 1.
 */
package app.live.ui;

import android.view.View;

import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.bonree.agent.android.instrumentation.Instrumented;

import java.util.List;

@Instrumented
final class RepostClickListener implements View.OnClickListener {
    private final FollowingCardDelegate delegate;
    private final CardViewHolder holder;
    private final List cards;

    RepostClickListener(FollowingCardDelegate delegate, CardViewHolder holder, List cards) {
        this.delegate = delegate;
        this.holder = holder;
        this.cards = cards;
    }

    @Override
    public void onClick(View view) {
        ClickTracker.onClick(view);
        CrashTrail.getInstance().onClickEventEnter(view, RepostClickListener.class);
        {
            delegate.onRepostClick(holder, cards, view);
            return;
        }

    }
}
