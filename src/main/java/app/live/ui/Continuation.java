package app.live.ui;

/** Runs once a task is done; what it returns becomes the next task's result. */
public interface Continuation<T, R> {
    R then(Task<T> task) throws Exception;
}
