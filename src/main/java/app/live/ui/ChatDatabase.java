package app.live.ui;

import android.content.Context;

/** The chat store's state: whether it was set up, and whether the chat service keeps what arrives by itself. */
public final class ChatDatabase {
    /** Set once the chat connection set its store up. */
    public static volatile boolean initialized;

    private ChatDatabase() {
    }

    /** Whether a native store library must be loaded first: the store is the platform's SQLite here, so none. */
    public static boolean isStoreOpen() {
        return false;
    }

    /** The chat service keeps and shows what arrives itself while a user is signed in. */
    public static boolean isNotifiable(Context context) {
        return context != null && AccountManager.from(context).isLogin();
    }
}
