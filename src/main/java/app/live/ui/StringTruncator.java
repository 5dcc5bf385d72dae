/*
 * Shortens text to a character limit and ends it with the suffix.
 */
package app.live.ui;

import android.text.TextUtils;

public class StringTruncator {
    public static String truncate(String source, int limit, String suffix) {
        if (!TextUtils.isEmpty(source)) {
            if (source.length() <= limit) {
                return source;
            } else if (limit > 1) {
                // Keeps limit-1 characters and then appends the suffix, so "abcdef" with limit 4
                // and "…" gives "abc…". An empty source, or a limit of 1 or less on text that is
                // too long, returns the suffix alone.
                return source.substring(0, limit - 1) + suffix;
            }
        }
        return suffix;
    }
}
