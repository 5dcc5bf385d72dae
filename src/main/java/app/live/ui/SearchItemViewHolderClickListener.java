/*
 * Forwards row clicks to SearchItemViewHolder.onItemClicked after recording them with the click
 * tracking hooks; each holder creates its own listener in its constructor.
 */
package app.live.ui;

import android.view.View;

import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.bonree.agent.android.instrumentation.Instrumented;

@Instrumented
final class SearchItemViewHolderClickListener implements View.OnClickListener {
    private final SearchItemViewHolder viewHolder;

    SearchItemViewHolderClickListener(SearchItemViewHolder viewHolder) {
        this.viewHolder = viewHolder;
    }

    @Override
    public void onClick(View v) {
        ClickTracker.onClick(v);
        CrashTrail.getInstance().onClickEventEnter(v, SearchItemViewHolderClickListener.class);
        viewHolder.onItemClicked(v);
    }
}
