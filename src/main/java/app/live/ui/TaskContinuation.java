package app.live.ui;

/** Runs when a background task has finished; its answer becomes the next task's result. */
public interface TaskContinuation<T, R> {
    R handleResult(BackgroundTask<T> task) throws Exception;
}
