/*
 * Runs callables on a cached thread pool while collapsing concurrent work per key. submit scans
 * the pending list under its lock and, if a task with an equal key is still there, returns a
 * SharedFuture over it; otherwise startNew registers a new KeyedFutureTask and submits a Runner
 * that executes it and removes it when done. fail completes a pending task exceptionally and drops
 * it, so its waiters stop and the next submit for that key starts a new run.
 */
package app.live.ui;

import android.support.annotation.NonNull;

import java.util.LinkedList;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;

class DedupExecutor<K, V> {
    private static final String TAG = StringDecoder.decode(new byte[]{});
    // 任务列表
    private final LinkedList<KeyedFutureTask<K, V>> pending = new LinkedList<>();
    // 线程池
    private final ExecutorService executor;

    public DedupExecutor() {
        executor = Executors.newCachedThreadPool(new ThreadFactory() {
            private final AtomicInteger threadCounter = new AtomicInteger(1);

            @Override
            public Thread newThread(@NonNull Runnable r) {
                return new Thread(r, StringDecoder.decode(new byte[]{}) + threadCounter.getAndIncrement());
            }
        });
    }

    /**
     * Removal uses KeyedFutureTask.equals, which matches by key; a null key never matches another
     * task, so false is returned.
     */
    private boolean remove(KeyedFutureTask<K, V> task) {
        if (task.getKey() == null) {
            return false;
        }
        synchronized (pending) {
            return pending.remove(task);
        }
    }

    // 执行任务
    @NonNull
    private Future<V> startNew(K key, Callable<V> callable) {
        KeyedFutureTask<K, V> task = new KeyedFutureTask<>(callable);
        task.setKey(key);// 设置key
        // Registered before the pool sees it, and submit holds the same lock while calling this,
        // so a concurrent submit for the key always finds it.
        synchronized (pending) {
            pending.add(task);
        }
        // 监听任务完成
        return executor.submit(new Runner<>(this, task));
    }

    public Future<V> submit(final K key, final Callable<V> callable) {
        synchronized (pending) {
            // 查找key是否存在
            for (KeyedFutureTask<K, V> f : pending) {
                // found existing task
                // 找到任务
                if (f.getKey().equals(key)) {
                    LogUtil.info(TAG, StringDecoder.decode(new byte[]{}) + key);
                    return new SharedFuture<>(f);
                }
            }
            // no duplicate task, start new task
            LogUtil.info(TAG, StringDecoder.decode(new byte[]{}) + key);
            return startNew(key, callable);
        }
    }

    void fail(K key, Exception exception) {
        synchronized (pending) {
            // 失败后清理
            for (KeyedFutureTask<K, V> task : pending) {
                if (task.getKey().equals(key)) {
                    task.setException(exception);
                    pending.remove(task);
                    // Stops at the first match, so iteration never continues over a list it has
                    // just changed.
                    break;
                }
            }
        }
    }

    static class SharedFuture<V> implements Future<V> {
        private Future<V> delegate;

        public SharedFuture(Future<V> delegate) {
            this.delegate = delegate;
        }

        /**
         * Cancel is a no-op returning false, so a duplicate caller cannot cancel work another
         * caller started.
         */
        public boolean cancel(boolean mayInterruptIfRunning) {
            return false;
        }

        public boolean isCancelled() {
            return false;
        }

        public boolean isDone() {
            return delegate.isDone();
        }

        public V get() throws InterruptedException, ExecutionException {
            return delegate.get();
        }

        public V get(long timeout, @NonNull TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
            return delegate.get(timeout, unit);
        }
    }

    // 任务运行
    static class Runner<K, V> implements Callable<V> {
        private KeyedFutureTask<K, V> task;
        private DedupExecutor<K, V> owner;

        public Runner(DedupExecutor<K, V> owner, KeyedFutureTask<K, V> task) {
            this.task = task;
            this.owner = owner;
        }

        public V call() throws Exception {
            // The finally block removes the task from pending whether it succeeded or threw, so a
            // failed key does not block later submits.
            try {
                this.task.run();
                return this.task.get();
            } finally {
                this.owner.remove(this.task);
                this.owner = null;
                this.task = null;
            }
        }
    }
}
