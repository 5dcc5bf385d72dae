package app.live.ui;

import android.view.View;

/**
 * Calls initTipPosition on the owner with the view captured at construction.
 */
final class ViewPostRunnable implements Runnable {
    private final BaseFollowingListFragment owner;
    private final View view;

    ViewPostRunnable(BaseFollowingListFragment owner, View view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void run() {
        owner.initTipPosition(view);
    }
}
