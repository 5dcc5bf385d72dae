/*
 * Runnable posted by scheduleSave; running it writes the current uid set to preferences.
 */
package app.live.ui;

final class UidSaveTask implements Runnable {

    private final FollowingUidCache.UidCacheHolder holder;

    UidSaveTask(FollowingUidCache.UidCacheHolder holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        holder.saveNow();
    }
}
