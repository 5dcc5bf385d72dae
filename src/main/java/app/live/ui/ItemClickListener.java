/*
 * Click listener for a tip item that keeps the position and id fixed at creation. Each click is
 * reported first to ClickTracker and then to the crash trail's click record, and finally passed
 * with the view to the owner's onTipClick.
 */
package app.live.ui;

import android.view.View;

import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.bonree.agent.android.instrumentation.Instrumented;

@Instrumented
final class ItemClickListener implements View.OnClickListener {
    private final BaseFollowingListFragment.FollowingTipHelper owner;
    private final int position;
    private final long id;

    ItemClickListener(BaseFollowingListFragment.FollowingTipHelper owner, int position, long id) {
        this.owner = owner;
        this.position = position;
        this.id = id;
    }

    @Override
    public void onClick(View v) {
        ClickTracker.onClick(v);
        CrashTrail.getInstance().onClickEventEnter(v, ItemClickListener.class);
        owner.onTipClick(position, id, v);
    }
}
