/*
 * A one-shot result holder: callInBackground, and its aliases runInBackground, run and submit,
 * runs a Callable on a shared cached pool and finishes the task with the value returned or the
 * exception thrown. then and continueWith build a child task whose callable receives this task;
 * the child's step is queued until this task finishes, or sent at once if it already has. finish
 * records the outcome under the task's lock, counts down the latch and drains the queued steps,
 * running them outside the lock so each step hands its work to its own executor.
 */
package app.live.ui;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The result of work run off the main thread: completed with a result or a failure; callbacks
 * added with then / continueWith run on the given executor once it is done.
 */
public class BackgroundTask<T> {
    private static final ExecutorService BACKGROUND = Executors.newCachedThreadPool();

    /**
     * Reaching zero marks the task finished; chain reads this count under the lock to tell a
     * finished task from a pending one.
     */
    private final CountDownLatch done = new CountDownLatch(1);
    private final java.util.List<Runnable> continuations = new java.util.ArrayList<>();
    private volatile boolean completed;
    private volatile T result;
    private volatile Exception error;

    public static <T> BackgroundTask<T> callInBackground(final Callable<T> callable) {
        final BackgroundTask<T> task = new BackgroundTask<>();
        BACKGROUND.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    task.finish(callable.call(), null);
                } catch (Exception e) {
                    task.finish(null, e);
                }
            }
        });
        return task;
    }

    public static <T> BackgroundTask<T> runInBackground(Callable<T> callable) {
        return callInBackground(callable);
    }

    public static <T> BackgroundTask<T> run(Callable<T> callable) {
        return callInBackground(callable);
    }

    public static <T> BackgroundTask<T> submit(Callable<T> callable) {
        return callInBackground(callable);
    }

    private void finish(T value, Exception failure) {
        java.util.List<Runnable> pending;
        synchronized (this) {
            result = value;
            error = failure;
            // A failure leaves completed false, so isCompleted tells success apart, yet the task
            // still counts as finished and its continuations still run.
            completed = failure == null;
            done.countDown();
            // Copied and cleared inside the lock, then run outside it, so a step added
            // concurrently is neither lost nor run twice, and no executor is called while the lock
            // is held.
            pending = new java.util.ArrayList<>(continuations);
            continuations.clear();
        }
        for (Runnable r : pending) {
            r.run();
        }
    }

    /** True once the work ended without a failure. */
    public boolean isCompleted() {
        return completed;
    }

    public T getResult() {
        return result;
    }

    public <R> BackgroundTask<R> then(final TaskCallback<T, R> callback, Executor executor) {
        return chain(new Callable<R>() {
            @Override
            public R call() throws Exception {
                return callback.onComplete(BackgroundTask.this);
            }
        }, executor);
    }

    public <R> BackgroundTask<R> continueWith(final TaskContinuation<T, R> continuation, Executor executor) {
        return chain(new Callable<R>() {
            @Override
            public R call() throws Exception {
                return continuation.handleResult(BackgroundTask.this);
            }
        }, executor);
    }

    private <R> BackgroundTask<R> chain(final Callable<R> next, final Executor executor) {
        final BackgroundTask<R> child = new BackgroundTask<>();
        final Runnable step = new Runnable() {
            @Override
            public void run() {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            child.finish(next.call(), null);
                        } catch (Exception e) {
                            child.finish(null, e);
                        }
                    }
                });
            }
        };
        // The check and the add share the lock with finish: either finish finds this step in the
        // list, or this method finds the latch at zero and runs the step itself.
        synchronized (this) {
            if (done.getCount() > 0) {
                continuations.add(step);
                return child;
            }
        }
        step.run();
        return child;
    }
}
