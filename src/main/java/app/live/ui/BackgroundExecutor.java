/*
 * One shared instance sends work either to a single background thread or to the main thread's
 * looper; runInBackground and runOnUiThread only forward to execute and post.
 */
package app.live.ui;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs work on one background thread, or hands it to the main thread. */
public class BackgroundExecutor {
    private static final BackgroundExecutor INSTANCE = new BackgroundExecutor();

    /**
     * With a single thread, background tasks never overlap and run in the order they were
     * submitted.
     */
    private final ExecutorService background = Executors.newSingleThreadExecutor();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static BackgroundExecutor getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable task) {
        background.execute(task);
    }

    public void runInBackground(Runnable task) {
        execute(task);
    }

    public void post(Runnable task) {
        main.post(task);
    }

    public void runOnUiThread(Runnable task) {
        post(task);
    }
}
