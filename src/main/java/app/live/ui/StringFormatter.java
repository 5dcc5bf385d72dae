/*
 * Formats through String.format, in the device's default locale unless a locale is passed, so
 * digits and separators follow that locale.
 */
package app.live.ui;

import java.util.Locale;

/** String.format under the name the code calls. */
public final class StringFormatter {
    private StringFormatter() {
    }

    public static String format(String pattern, Object... args) {
        return format(Locale.getDefault(), pattern, args);
    }

    public static String format(Locale locale, String pattern, Object... args) {
        return String.format(locale, pattern, args);
    }
}
