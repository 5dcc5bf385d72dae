/*
 * Handles clicks on the hot-activity footer's more container: it records the click with the app's
 * trackers, then asks the owning adapter to notify its listener.
 */
package app.live.ui;

import android.view.View;

import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.bonree.agent.android.instrumentation.Instrumented;

@Instrumented
final class HotActivityMoreListener implements View.OnClickListener {

    private final HotActivityAdapter adapter;


    HotActivityMoreListener(HotActivityAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        ClickTracker.onClick(view);
        CrashTrail.getInstance().onClickEventEnter(view, HotActivityMoreListener.class);
        adapter.onMoreClick(view);
    }
}
