/*
 * Blocking helpers around Future.get that turn interruption and task failure into a null result,
 * so null can mean either a failure or a task that returned null; only a timeout reaches the
 * caller, as TimeoutException.
 */
package app.live.ui;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/** Waiting on a Future: its result, or null when it failed or the wait was interrupted. */
public final class FutureUtils {
    private FutureUtils() {
    }

    public static <T> T await(Future<T> future) {
        try {
            return future.get();
        } catch (InterruptedException | ExecutionException e) {
            return null;
        }
    }

    public static <T> T awaitWithTimeout(Future<T> future, long timeoutMillis) throws TimeoutException {
        try {
            return future.get(timeoutMillis, TimeUnit.MILLISECONDS);
        } catch (InterruptedException | ExecutionException e) {
            return null;
        }
    }

    /**
     * Same behaviour as awaitWithTimeout under a second name: null on failure, TimeoutException
     * when the time runs out.
     */
    public static <T> T get(Future<T> future, long timeoutMillis) throws TimeoutException {
        return awaitWithTimeout(future, timeoutMillis);
    }
}
