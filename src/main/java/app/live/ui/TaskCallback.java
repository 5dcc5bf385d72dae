package app.live.ui;

/** Runs when a background task has finished; its answer becomes the next task's result. */
public interface TaskCallback<T, R> {
    R onComplete(BackgroundTask<T> task) throws Exception;
}
