/*
 * Keeps string settings in one private preference file, each stored under the decimal text of its
 * long key; for example, key 42 is stored as "42".
 */
package app.live.ui;

import android.content.Context;
import android.content.SharedPreferences;

/** The chat's own settings, each kept under a numeric key. */
public final class PrefStore {
    private PrefStore() {
    }

    private static SharedPreferences prefs() {
        return AppContextHolder.get().getSharedPreferences("im_settings", Context.MODE_PRIVATE);
    }

    public static String getString(long key, String defaultValue) {
        return prefs().getString(String.valueOf(key), defaultValue);
    }

    public static void putString(long key, String value) {
        // apply saves in the background: a read right after sees the new value, but the file may
        // not yet be written.
        prefs().edit().putString(String.valueOf(key), value).apply();
    }
}
