/*
 * Runs commands inline when already on the main thread, else posts them there; background work
 * uses AsyncTask's pool.
 */
package app.live.ui;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/** Stand-in for the base library's executors: the main thread's, and a background pool. */
public final class ExecutorProvider implements Executor {

    private static final ExecutorProvider UI = new ExecutorProvider();
    private final Handler handler = new Handler(Looper.getMainLooper());

    private ExecutorProvider() {
    }

    @Override
    public void execute(Runnable command) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            command.run();
        } else {
            handler.post(command);
        }
    }

    public static ExecutorProvider getInstance() {
        return UI;
    }

    public static Executor getUiExecutor() {
        return UI;
    }

    public static Executor uiExecutor() {
        return UI;
    }

    public static Executor uiThread() {
        return UI;
    }

    public static Executor getExecutor() {
        return AsyncTask.THREAD_POOL_EXECUTOR;
    }
}
