package app.live.ui;

import android.os.Handler;

import java.util.concurrent.Executor;

/** Runs tasks on a handler's thread, in order. */
public class HandlerExecutor implements Executor {
    private final Handler handler;

    public HandlerExecutor(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void execute(Runnable command) {
        handler.post(command);
    }
}
