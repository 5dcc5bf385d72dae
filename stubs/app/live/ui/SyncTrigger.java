package app.live.ui;

import android.content.Context;

/** Stand-in for the sign-in library's sync request: asks the account stand-in to sync the signed-in account. */
public final class SyncTrigger {
    private SyncTrigger() {
    }

    public static void triggerSync(Context context) {
        AccountManager.get(context).sync();
    }
}
