package app.live.ui;

/** Work run off the main thread, on the shared background executor of {@link Task}. */
public final class BackgroundTasks {
    private BackgroundTasks() {
    }

    public static void execute(Runnable runnable) {
        Task.BACKGROUND_EXECUTOR.execute(runnable);
    }
}
