package app.live.ui;

/** The app's numbered handler threads under the name some callers use: see {@link MainHandler}. */
public final class HandlerThreads extends MainHandler {
    private HandlerThreads() {
    }
}
