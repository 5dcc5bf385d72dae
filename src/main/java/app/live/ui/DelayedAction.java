/*
 * Wraps a PaintingEditActivity.Action as a Runnable so it can be posted, calling performAction on
 * each run.
 */
package app.live.ui;

import com.bilibili.bililive.painting.edit.PaintingEditActivity;

public final class DelayedAction implements Runnable {

    private final PaintingEditActivity.Action action;

    public DelayedAction(PaintingEditActivity.Action action) {
        this.action = action;
    }

    @Override
    public void run() {
        action.performAction();
    }
}
