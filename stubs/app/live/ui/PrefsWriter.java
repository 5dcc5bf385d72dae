package app.live.ui;

import android.content.Context;

/**
 * Stand-in for the sign-in library's cache writer: keeps a value under a key in the program's
 * preferences; a null value removes the key.
 */
public final class PrefsWriter {
    private PrefsWriter() {
    }

    public static void write(Context context, String key, String value) {
        if (key == null) {
            return;
        }
        android.content.SharedPreferences.Editor editor = context.getSharedPreferences("account_cache", Context.MODE_PRIVATE).edit();
        if (value == null) {
            editor.remove(key);
        } else {
            editor.putString(key, value);
        }
        editor.apply();
    }
}
