package app.live.ui;

/** The app's numbered handler threads under the name some callers use: see {@link MainHandler}. */
public final class HandlerUtils extends MainHandler {
    private HandlerUtils() {
    }
}
