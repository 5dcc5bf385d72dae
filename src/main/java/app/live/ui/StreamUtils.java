package app.live.ui;

/** Stream helpers: see {@link IoUtils}. */
public final class StreamUtils extends IoUtils {
    private StreamUtils() {
    }
}
