package app.live.ui;

import java.util.concurrent.Executor;

/**
 * Stand-in for the image library's data source (the library is not on the class path): the result of
 * one image fetch, handed to subscribers on the executor they name.
 */
public interface DataSource2<T> {

    /** The result, or null while the fetch runs or after it failed. */
    T getResult();

    /** True once the fetch has ended, with a result or a failure. */
    boolean isFinished();

    /** Why the fetch failed, or null. */
    Throwable getFailureCause();

    void subscribe(DataSubscriber<T> subscriber, Executor executor);

    /** Releases the result; returns false if it was already closed. */
    boolean close();
}
