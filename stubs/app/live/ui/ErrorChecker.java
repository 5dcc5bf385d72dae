package app.live.ui;

import java.io.IOException;

/** Part of the network client stand-in: tells a failed connection (an IOException) from the server's answers. */
public final class ErrorChecker {
    private ErrorChecker() {
    }

    public static boolean isNetworkError(Throwable error) {
        return error instanceof IOException;
    }
}
