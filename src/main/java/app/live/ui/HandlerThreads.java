package app.live.ui;

/** The app's numbered handler threads under the name some callers use: see {@link MainHandler}. */
public final class HandlerThreads {
    private HandlerThreads() {
    }

    public static void post(int thread, Runnable runnable) {
        MainHandler.post(thread, runnable);
    }

    public static boolean isRunningOn(int thread) {
        return MainHandler.isRunningOn(thread);
    }

    public static void runOnThread(int thread, Runnable runnable) {
        MainHandler.runOnThread(thread, runnable);
    }
}
