/*
 * Runnable posted by ActivityTracker.onActivityStopped; when run, it calls that tracker's
 * checkBackground.
 */
package app.live.ui;

final class BackgroundCheckTask implements Runnable {

    BackgroundCheckTask(ActivityTracker instance) {
        this.instance = instance;
    }

    private final ActivityTracker instance;

    @Override
    public void run() {
        instance.checkBackground();
    }
}
