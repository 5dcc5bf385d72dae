package app.live.ui;

import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;

/** Null-safe string helpers. */
public final class StringUtils3 {
    private StringUtils3() {
    }

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean isBlank(CharSequence s) {
        return s == null || s.toString().trim().isEmpty();
    }

    public static boolean equals(CharSequence a, CharSequence b) {
        return a == null ? b == null : b != null && TextUtils.equals(a, b);
    }

    public static boolean isEqual(CharSequence a, CharSequence b) {
        return equals(a, b);
    }

    public static boolean contains(CharSequence s, CharSequence part) {
        return s != null && part != null && s.toString().contains(part);
    }

    public static int indexOf(CharSequence s, char c) {
        return s == null ? -1 : s.toString().indexOf(c);
    }

    /** The first maxLength characters of s. */
    public static String truncate(String s, int maxLength) {
        return s == null || s.length() <= maxLength ? s : s.substring(0, maxLength);
    }

    /** s without the given prefix, when it starts with it. */
    public static String stripPrefix(String s, String prefix) {
        return s != null && prefix != null && s.startsWith(prefix) ? s.substring(prefix.length()) : s;
    }

    /** Whether the switch of that name is on in the app's default preferences. */
    public static boolean isConfigEnabled(Context context, String key) {
        return context != null && PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, false);
    }
}
