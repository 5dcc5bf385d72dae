/*
 * Adapts DelayedLoadTask.runDelayed to Runnable so the task can be scheduled wherever a Runnable
 * is accepted.
 */
package app.live.ui;

final class DelayedTaskRunnable implements Runnable {
    private final DelayedLoadTask task;
    DelayedTaskRunnable(DelayedLoadTask task) {
        this.task = task;
    }
    @Override
    public void run() {
        task.runDelayed();
    }
}
