/*
 * Turns a count into display text. Counts of 100000000 and more are divided by 100000000 and
 * counts of 10000 and more by 10000, while smaller positive counts print as plain digits. Zero or
 * negative counts return the caller's fallback.
 */
package app.live.ui;

import java.util.Locale;

/**
 * Formats a count for display, scaled by 10000 or 100000000 for large values.
 */
public class CountFormatter4 {

    public static String formatCount(long number, String defaultStrIfZero) {
        String text;

        if (number >= 100000000) {
            float value = number / 100000000f;
            // values close to a whole number use a different format
            if (((value % 1.0) >= 0.95) || (value % 1.0) <= 0.049) {
                text = StringFormatter.format(Locale.CHINA, flr.a(new byte[]{}), value);
            } else {
                text = StringFormatter.format(Locale.CHINA, flr.a(new byte[]{}), value);
            }
        } else if (number >=99999500) {
            text = "";
        } else if (number >= 10000) {
            float value = number / 10000f;
            // The fractional part picks the pattern: 15000 gives 1.5 with fraction 0.5 and takes
            // the second, while 20000 (2.0) or 19600 (1.96) take the first.
            if (((value % 1.0) >= 0.95) || (value % 1.0) <= 0.049) {
                text = StringFormatter.format(Locale.CHINA, flr.a(new byte[]{}), value);
            } else {
                text = StringFormatter.format(Locale.CHINA, flr.a(new byte[]{}), value);
            }
        } else if (number > 0) {
            text = String.valueOf(number);
        } else {
            text = defaultStrIfZero;
        }
        return text;
    }
}
