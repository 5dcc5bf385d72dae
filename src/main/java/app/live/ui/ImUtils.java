package app.live.ui;

import android.app.Application;
import android.content.Context;

/** The chat's helpers: its set-up and its loggers. */
public final class ImUtils {
    private static final ImUtils INSTANCE = new ImUtils();

    private ImUtils() {
    }

    /** The chat's helpers, as a screen of the chat keeps them. */
    public static ImUtils of(Object owner) {
        return INSTANCE;
    }

    /** Makes the context the chat's stores use. */
    public static void setup(Context context) {
        if (AppContextHolder.get() == null) {
            AppContextHolder.set((Application) context.getApplicationContext());
        }
    }

    public static ImLogger getLogger(String tag) {
        return ImLogger.getLogger(tag);
    }

    public static ImLogger getLogger(Object owner) {
        return ImLogger.getLogger(owner.getClass().getSimpleName());
    }
}
