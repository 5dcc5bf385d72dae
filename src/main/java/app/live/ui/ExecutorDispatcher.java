/*
 * Runs tasks on a thread pool whose queue orders them by PriorityTask comparison, and holds
 * delayed tasks on a dedicated handler thread until their delay expires. start must run before
 * execute or schedule, which otherwise throw IllegalStateException. The class is its own thread
 * factory and rejection handler.
 */
package app.live.ui;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ExecutorDispatcher implements Dispatchers.Dispatcher,
        RejectedExecutionHandler, ThreadFactory {

    private final PriorityBlockingQueue<Runnable> queue;
    private final AtomicInteger threadCounter = new AtomicInteger(1);
    private final int corePoolSize;
    private final int maxPoolSize;
    private final long keepAliveSeconds;
    private ExecutorService executor;
    private Handler handler;
    private PendingTasks pendingTasks;

    public ExecutorDispatcher(int core) {
        this.corePoolSize = core;
        // The maximum is twice the core count, so core 3 allows 6. With an unbounded queue,
        // ThreadPoolExecutor adds threads beyond core only when the queue refuses a task. Idle
        // threads, including core ones, end after 30 seconds.
        this.maxPoolSize = 2 * core;
        this.keepAliveSeconds = 30L;
        this.queue = new PriorityBlockingQueue<>();
    }

    @Override
    public void start() {
        // Repeated calls keep the existing pool.
        if (executor == null) {
            executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, keepAliveSeconds, TimeUnit.SECONDS, queue,
                    this, this);
            ((ThreadPoolExecutor) executor).allowCoreThreadTimeOut(true);
        }
    }

    @Override
    public void execute(Runnable runnable) {
        if (executor == null) {
            throw new IllegalStateException("pls call #start to initialize.");
        }
        executor.execute(PriorityTask.wrap(this, runnable));
    }

    @Override
    public void schedule(final Runnable task, long delay) {
        if (executor == null) {
            throw new IllegalStateException("pls call #start to initialize.");
        }
        // The scheduler thread is created on the first schedule call and reused afterward.
        if (handler == null) {
            HandlerThread thread = new HandlerThread("thread-executor-scheduler");
            thread.setPriority(Thread.NORM_PRIORITY);
            thread.start();
            handler = new Handler(thread.getLooper());
        }
        // A negative delay such as -50 is clamped to 0.
        if (delay < 0) {
            delay = 0L;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The task is wrapped only when the delay expires, so its sequence number reflects
                // when it became ready.
                executor.execute(PriorityTask.wrap(ExecutorDispatcher.this, task));
            }
        }, delay);
    }

    @Override
    public void remove(Runnable task) {
        if (pendingTasks != null && task instanceof PriorityTask) {
            PriorityTask priorityTask = (PriorityTask) task;
            pendingTasks.remove(priorityTask.task);
        }
    }

    @Override
    public boolean isRunning() {
        return executor != null && !executor.isShutdown();
    }

    @Override
    public void shutdown() {
        if (executor != null) {
            executor.shutdown();
        }
    }

    @Override
    public Thread newThread(Runnable runnable) {
        // Names run "ExecutorDispatcher #1", "#2" and so on, from a counter shared by this pool.
        Thread thread = new Thread(runnable, "ExecutorDispatcher #" + threadCounter.getAndIncrement());
        thread.setPriority(Thread.NORM_PRIORITY);
        return thread;
    }

    @Override
    public void rejectedExecution(Runnable runnable, ThreadPoolExecutor executor) {
        // After shutdown, rejected tasks are dropped silently. Otherwise the queue head is
        // discarded and the new task is resubmitted.
        if (!executor.isShutdown()) {
            executor.getQueue().poll();
            executor.execute(runnable);
        }
    }
}
