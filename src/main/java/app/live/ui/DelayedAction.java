package app.live.ui;

import com.bilibili.bililive.painting.edit.PaintingEditActivity$11;

public final class DelayedAction implements Runnable {

    private final PaintingEditActivity$11 action;

    public DelayedAction(PaintingEditActivity$11 action) {
        this.action = action;
    }

    @Override
    public void run() {
        action.performAction();
    }
}
