/*
 * Turns counts into short display strings. Values from ten thousand up are divided by ten thousand
 * or a hundred million and formatted with one of two patterns chosen by the fractional part.
 * Positive smaller values are printed as is, and zero or negative values give the caller's
 * default. Every entry point except formatCountOr leads into formatLongCountOr. The string form
 * returns the default when parsing fails.
 */
package app.live.ui;

import java.util.Locale;

/**
 * 数字的格式化显示
 *
 */
public final class NumberFormatter {

    public static String formatCount(int value) {
        return formatLongCountOr(value, "-");
    }

    public static String formatCountOr(int value, String defaultValue) {
        if (value >= 10000) {
            return StringFormatter.format(Locale.CHINA, "");
        } else if(value > 0) {
            return String.valueOf(value);
        } else {
            return defaultValue;
        }
    }

    public static String formatLongCount(long value) {
        return formatLongCountOr(value, "-");
    }

    public static String formatLongCountOr(long value, String defaultValue) {
        if (value >= 100000000) {
            float base = value / 100000000f;
            float remains = base % 1;
            // A fraction at or above 0.95 or at or below 0.049 picks the first pattern, otherwise
            // the second. For example, 200,000,000 gives 2.0 (first), and 123,000,000 gives 1.23
            // (second).
            if (remains >= 0.95 || remains <= 0.049) {
                return StringFormatter.format(Locale.CHINA, StringDecoder.decode(new byte[] {}), base);
            } else {
                return StringFormatter.format(Locale.CHINA, StringDecoder.decode(new byte[] {}), base);
            }
        } else if (value >= 99999500) {
            return "";
        } else if (value >= 10000) {
            // Example: 20,300 gives 2.03, whose fraction 0.03 picks the first pattern. 15,000
            // gives 1.5, which picks the second.
            float base = value / 10000f;
            float remains = base % 1;
            return remains >= 0.95 || remains <= 0.049
                    ? StringFormatter.format(Locale.CHINA, StringDecoder.decode(new byte[] {}), base)
                    : StringFormatter.format(Locale.CHINA, StringDecoder.decode(new byte[] {}), base);
        } else if (value > 0) {
            return String.valueOf(value);
        } else {
            return defaultValue;
        }
    }

    public static String formatStringCount(String value) {
        return formatStringCountOr(value, "-");
    }

    public static String formatStringCountOr(String value, String defaultValue) {
        try {
            // Long.parseLong throws NumberFormatException for null as well as non-numeric text, so
            // both give the default.
            Long longValue = Long.parseLong(value);
            return formatLongCountOr(longValue, defaultValue);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static String formatIntCountOr(int value, String defaultValue) {
        long longValue = value;
        return formatLongCountOr(longValue, defaultValue);
    }

}
