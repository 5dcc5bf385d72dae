package app.live.ui;

import android.content.Context;

/**
 * Gives an API result code its own handling, answering whether it did. No result code of the
 * following API has its own handling in this program's files, so none is taken here and the
 * callers show the server's message themselves.
 */
public final class ErrorHandler {
    private ErrorHandler() {
    }

    public static boolean handle(Context context, int code, String message) {
        return false;
    }
}
