/*
 * Click listener bound to an item index and a timestamp. Each click is logged with ClickTracker
 * and CrashTrail before the presenter's onActionClicked receives the index, timestamp and view.
 * The logging therefore has already run even if the handler throws.
 */
package app.live.ui;

import android.view.View;

import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.bonree.agent.android.instrumentation.Instrumented;

@Instrumented
final class ViewClickListener implements View.OnClickListener {
    private final ClipPlayerPresenter presenter;
    private final int index;
    /**
     * Captured at construction and passed unchanged on every click.
     */
    private final long timestamp;
    ViewClickListener(ClipPlayerPresenter presenter, int index, long timestamp) {
        this.presenter = presenter;
        this.index = index;
        this.timestamp = timestamp;
    }
    @Override
    public void onClick(View v) {
        ClickTracker.onClick(v);
        CrashTrail.getInstance().onClickEventEnter(v, ViewClickListener.class);
        presenter.onActionClicked(index, timestamp, v);
    }
}
