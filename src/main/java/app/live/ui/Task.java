/*
 * Represents work that completes once, with a result, an error or cancellation, and chains further
 * work onto it. A TaskCompletionSource made by create is the way to complete its task: complete
 * records the outcome under the lock, then runs the continuations that whenDone queued, on the
 * completing thread. Each continueWith variant wraps its callback and goes through
 * continueWithTask. That method waits with whenDone, hands the callback to an executor, and
 * completes a new task from the callback's outcome. The executor decides the thread: IMMEDIATE
 * runs inline, BACKGROUND_EXECUTOR runs on a pool, and UI_THREAD_EXECUTOR runs on the main looper.
 */
package app.live.ui;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The result of work that finishes later: completed with a result, an error, or cancelled.
 * Continuations added with continueWith run on the executor they are given once it is done.
 */
public class Task<T> {
    /**
     * A cached pool starts threads as needed and reuses idle ones, so background calls run side by
     * side rather than queuing behind each other.
     */
    public static final ExecutorService BACKGROUND_EXECUTOR = Executors.newCachedThreadPool();
    public static final Executor UI_THREAD_EXECUTOR = new Executor() {
        // Bound to the main looper, so each command runs on the main thread and always later,
        // through the message queue, even when it is posted from the main thread.
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            handler.post(command);
        }
    };
    /**
     * Both names hold the same object as UI_THREAD_EXECUTOR.
     */
    public static final Executor EXECUTOR = UI_THREAD_EXECUTOR;
    public static final Executor executor = UI_THREAD_EXECUTOR;
    /**
     * Runs the command inline on the calling thread; it is the default for call and for every
     * continuation method that takes no executor.
     */
    private static final Executor IMMEDIATE = new Executor() {
        @Override
        public void execute(Runnable command) {
            command.run();
        }
    };

    /**
     * Guards every field below. The continuation list becomes null once completed is set, so it is
     * touched only under this lock and only while completed is false.
     */
    private final Object lock = new Object();
    private boolean completed;
    private boolean cancelled;
    private T result;
    private Exception error;
    private List<Runnable> continuations = new ArrayList<>();

    public boolean isCompleted() {
        synchronized (lock) {
            return completed;
        }
    }

    public boolean isCancelled() {
        synchronized (lock) {
            return cancelled;
        }
    }

    public boolean isFaulted() {
        synchronized (lock) {
            return error != null;
        }
    }

    public boolean isSuccessful() {
        synchronized (lock) {
            return completed && !cancelled && error == null;
        }
    }

    /**
     * Does not wait. This is null before completion and stays null after an error or cancellation,
     * because complete stores null as the value in those cases.
     */
    public T getResult() {
        synchronized (lock) {
            return result;
        }
    }

    public Exception getError() {
        synchronized (lock) {
            return error;
        }
    }

    /**
     * With the inline executor the callable runs on the caller's thread before this returns, so
     * the task comes back already complete.
     */
    public static <T> Task<T> call(Callable<T> callable) {
        return call(callable, IMMEDIATE);
    }

    public static <T> Task<T> call(final Callable<T> callable, Executor executor) {
        final Task<T>.TaskCompletionSource source = Task.<T>create();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    source.setResult(callable.call());
                } catch (CancellationException e) {
                    source.setCancelled();
                } catch (Exception e) {
                    source.setError(e);
                }
            }
        });
        return source.getTask();
    }

    public static <T> Task<T> callInBackground(Callable<T> callable) {
        return call(callable, BACKGROUND_EXECUTOR);
    }

    public static <T> Task<T> callAsync(Callable<T> callable) {
        return callInBackground(callable);
    }

    public static <T> Task<T> runInBackground(Callable<T> callable) {
        return callInBackground(callable);
    }

    public static <T> Task<T> execute(Callable<T> callable) {
        return callInBackground(callable);
    }

    /**
     * The task is complete on return, so a continuation added later runs at once inside whenDone.
     */
    public static <T> Task<T> forResult(T value) {
        Task<T>.TaskCompletionSource source = Task.<T>create();
        source.setResult(value);
        return source.getTask();
    }

    public static <T> Task<T> forError(Exception e) {
        Task<T>.TaskCompletionSource source = Task.<T>create();
        source.setError(e);
        return source.getTask();
    }

    public static <T> Task<T>.TaskCompletionSource create() {
        return new Task<T>().new TaskCompletionSource();
    }

    public static <T> Task<T>.TaskCompletionSource createCompletionSource() {
        return create();
    }

    public static <T> Task<T>.TaskCompletionSource newSource() {
        return create();
    }

    public <R> Task<R> continueWith(Continuation<T, R> continuation) {
        return continueWith(continuation, IMMEDIATE);
    }

    /**
     * The callback's value is wrapped in an already-completed task, so the returned task takes
     * that value as soon as the callback returns.
     */
    public <R> Task<R> continueWith(final Continuation<T, R> continuation, Executor executor) {
        return continueWithTask(new Continuation<T, Task<R>>() {
            @Override
            public Task<R> then(Task<T> task) throws Exception {
                return Task.forResult(continuation.then(task));
            }
        }, executor);
    }

    /** Same as continueWith with no executor: the continuation runs where the task completes. */
    public <R> Task<R> continueWithResult(Continuation<T, R> continuation) {
        return continueWith(continuation);
    }

    /** Same as continueWith on the given executor. */
    public <R> Task<R> continueWithResult(Continuation<T, R> continuation, Executor executor) {
        return continueWith(continuation, executor);
    }

    /** Runs the continuation only when this task succeeded; an error or cancellation is passed on. */
    public <R> Task<R> onSuccess(final Continuation<T, R> continuation) {
        // Cancellation is checked before error, so a cancelled or faulted task never reaches the
        // callback and its state is copied into a new task instead. With no executor given, the
        // check runs on whichever thread completes this task.
        return continueWithTask(new Continuation<T, Task<R>>() {
            @Override
            public Task<R> then(Task<T> task) throws Exception {
                if (task.isCancelled()) {
                    Task<R>.TaskCompletionSource cancelled = Task.<R>create();
                    cancelled.setCancelled();
                    return cancelled.getTask();
                }
                if (task.isFaulted()) {
                    return Task.forError(task.getError());
                }
                return Task.forResult(continuation.then(task));
            }
        });
    }

    public <R> Task<R> continueWithTask(Continuation<T, Task<R>> continuation) {
        return continueWithTask(continuation, IMMEDIATE);
    }

    /** The continuation returns a task; the task returned here completes as that one does. */
    public <R> Task<R> continueWithTask(final Continuation<T, Task<R>> continuation, final Executor executor) {
        // Once this task is done, the callback runs on the executor, and the task it returns is
        // awaited through whenDone and copied into next. A null return completes next with a null
        // result. An exception from the callback cancels next or faults it, following the same
        // rule as call.
        final Task<R>.TaskCompletionSource next = Task.<R>create();
        whenDone(new Runnable() {
            @Override
            public void run() {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Task<R> inner = continuation.then(Task.this);
                            if (inner == null) {
                                next.setResult(null);
                                return;
                            }
                            inner.whenDone(new Runnable() {
                                @Override
                                public void run() {
                                    next.copyFrom(inner);
                                }
                            });
                        } catch (CancellationException e) {
                            next.setCancelled();
                        } catch (Exception e) {
                            next.setError(e);
                        }
                    }
                });
            }
        });
        return next.getTask();
    }

    public <R> Task<R> chainWithTask(Continuation<T, Task<R>> continuation, Executor executor) {
        return continueWithTask(continuation, executor);
    }

    /**
     * Queues r while the task is pending and runs it at once otherwise. It runs outside the lock
     * so other threads are not blocked on the lock while r works.
     */
    private void whenDone(Runnable r) {
        synchronized (lock) {
            if (!completed) {
                continuations.add(r);
                return;
            }
        }
        r.run();
    }

    /**
     * Returns false and changes nothing if the task is already done; the try methods report a
     * second completion this way. The list is detached under the lock and run after release, so
     * each continuation sees the final state. A whenDone call that comes later sees completed as
     * true and runs its own runnable instead of adding it to the null list.
     */
    private boolean complete(T value, Exception e, boolean cancel) {
        List<Runnable> pending;
        synchronized (lock) {
            if (completed) {
                return false;
            }
            completed = true;
            result = value;
            error = e;
            cancelled = cancel;
            pending = continuations;
            continuations = null;
            lock.notifyAll();
        }
        for (Runnable r : pending) {
            r.run();
        }
        return true;
    }

    /** Completes its task from outside: with a result, an error or cancellation, once only. */
    public class TaskCompletionSource {
        public Task<T> getTask() {
            return Task.this;
        }

        public boolean trySetResult(T value) {
            return complete(value, null, false);
        }

        public boolean trySetError(Exception e) {
            return complete(null, e, false);
        }

        public boolean trySetCancelled() {
            return complete(null, null, true);
        }

        /** Cancels the task unless it is already done. */
        public void cancel() {
            trySetCancelled();
        }

        /**
         * Unlike trySetResult, a second completion throws IllegalStateException instead of
         * returning false.
         */
        public void setResult(T value) {
            if (!trySetResult(value)) {
                throw new IllegalStateException("Cannot set the result of a completed task.");
            }
        }

        public void setError(Exception e) {
            if (!trySetError(e)) {
                throw new IllegalStateException("Cannot set the error on a completed task.");
            }
        }

        public void setCancelled() {
            if (!trySetCancelled()) {
                throw new IllegalStateException("Cannot cancel a completed task.");
            }
        }

        /**
         * Checks cancelled, then faulted, then the result. This source must still be pending, or
         * the setter it calls throws.
         */
        void copyFrom(Task<T> other) {
            if (other.isCancelled()) {
                setCancelled();
            } else if (other.isFaulted()) {
                setError(other.getError());
            } else {
                setResult(other.getResult());
            }
        }
    }
}
