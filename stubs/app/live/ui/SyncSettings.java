package app.live.ui;

import android.content.Context;

/** Stand-in for the sign-in library's account sync switch: whether the account's data syncs, kept in the app's preferences. */
public final class SyncSettings {
    private SyncSettings() {
    }

    public static void setEnabled(Context context, boolean enabled) {
        AppPreferences.getInstance(context.getApplicationContext()).getPreferences().edit().putBoolean("account_sync_enabled", enabled).apply();
    }
}
