/*
 * Hands out one Handler per slot number, built the first time that slot is asked for and kept in a
 * static array for the life of the process. Slot 0 wraps the main looper; slots 1 to 3 each start
 * their own HandlerThread. Every other method goes through getHandler, so posting, removing or
 * checking the current thread can also create the slot's thread.
 */
package app.live.ui;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * The app's handler threads by number: 0 is the main (UI) thread, 1, 2 and 3 are
 * background threads started when first used.
 */
public class MainHandler {
    /**
     * Valid slots are 0 to 3; any other number throws ArrayIndexOutOfBoundsException.
     */
    private static final Handler[] HANDLERS = new Handler[4];

    MainHandler() {
    }

    /**
     * Synchronized on the class, so two threads asking for an empty slot at once still start only
     * one thread for it.
     */
    public static synchronized Handler getHandler(int thread) {
        if (HANDLERS[thread] == null) {
            if (thread == 0) {
                HANDLERS[0] = new Handler(Looper.getMainLooper());
            } else {
                HandlerThread handlerThread = new HandlerThread("app-thread-" + thread);
                handlerThread.start();
                // getLooper blocks until the new thread has prepared its looper, so the handler is
                // never built on a null looper.
                HANDLERS[thread] = new Handler(handlerThread.getLooper());
            }
        }
        return HANDLERS[thread];
    }

    public static Handler get(int thread) {
        return getHandler(thread);
    }

    public static Handler create(int thread) {
        return getHandler(thread);
    }

    public static void post(int thread, Runnable runnable) {
        getHandler(thread).post(runnable);
    }

    public static void postDelayed(int thread, Runnable runnable, long delayMillis) {
        getHandler(thread).postDelayed(runnable, delayMillis);
    }

    public static void removeCallbacks(int thread, Runnable runnable) {
        getHandler(thread).removeCallbacks(runnable);
    }

    public static boolean isMainThread(int thread) {
        return isRunningOn(thread);
    }

    public static boolean isRunningOn(int thread) {
        // Looper.myLooper is null on a thread without a looper, so the check is false there.
        return Looper.myLooper() == getHandler(thread).getLooper();
    }

    /** Runs the task at once when already on that thread, else posts it there. */
    public static void runOnThread(int thread, Runnable runnable) {
        // Runs synchronously when already on the slot's thread: runOnThread(0, r) called from the
        // UI thread finishes r before it returns.
        if (isRunningOn(thread)) {
            runnable.run();
        } else {
            post(thread, runnable);
        }
    }
}
