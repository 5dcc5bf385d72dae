/*
 * Calls the owner fragment's onLoadEmpty each time it runs, so empty-load handling can be posted
 * as a Runnable.
 */
package app.live.ui;

final class OwnerRunnable implements Runnable {
    private final BaseFollowingListFragment owner;

    OwnerRunnable(BaseFollowingListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.onLoadEmpty();
    }
}
