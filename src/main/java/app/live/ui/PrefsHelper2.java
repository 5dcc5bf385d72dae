/*
 * Opens a named preference file in private mode, readable only by this app.
 */
package app.live.ui;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Opens the program's named preference files.
 */
public final class PrefsHelper2 {
    private PrefsHelper2() {
    }

    public static SharedPreferences getPrefs(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
