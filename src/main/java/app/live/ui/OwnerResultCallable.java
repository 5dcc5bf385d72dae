/*
 * Wraps the owner's clearCache so it can run wherever a Callable is expected, returning whatever
 * clearCache returns.
 */
package app.live.ui;

import java.util.concurrent.Callable;

final class OwnerResultCallable implements Callable {
    private final BaseFollowingListFragment owner;

    OwnerResultCallable(BaseFollowingListFragment owner) {
        this.owner = owner;
    }

    @Override
    public Object call() throws Exception {
        return owner.clearCache();
    }
}
