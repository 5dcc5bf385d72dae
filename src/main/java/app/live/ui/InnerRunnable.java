/*
 * When run, calls the owning tip-hide callback's hide method, so hiding can be handed anywhere a
 * Runnable is accepted.
 */
package app.live.ui;

final class InnerRunnable implements Runnable {
    private final BaseFollowingListFragment.FollowingTipHelper.TipHideCallback owner;

    InnerRunnable(BaseFollowingListFragment.FollowingTipHelper.TipHideCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.hide();
    }
}
