/*
 * Holds two process-wide executors created when the class loads: a fixed pool of processor count
 * plus one threads, and an unbounded cached pool.
 */
package app.live.ui;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPools {
    private static ExecutorService fixedThreadPool = Executors.newFixedThreadPool(1 + Runtime.getRuntime().availableProcessors());
    private static ExecutorService cachedThreadPool = Executors.newCachedThreadPool();

    /**
     * Returns the same fixed pool as getFixedExecutor, not a separate executor.
     */
    public static ExecutorService getDefaultExecutor() {
        return fixedThreadPool;
    }


    public static ExecutorService getFixedExecutor() {
        return fixedThreadPool;
    }

    public static ExecutorService getCachedExecutor() {
        return cachedThreadPool;
    }
}
