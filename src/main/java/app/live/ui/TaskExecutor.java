package app.live.ui;

import android.os.AsyncTask;

/** Runs background tasks side by side on the shared pool rather than one after another. */
public final class TaskExecutor {
    private TaskExecutor() {
    }

    @SafeVarargs
    public static <Params> void execute(AsyncTask<Params, ?, ?> task, Params... params) {
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }
}
