/*
 * Turns counts into short display strings. Values at or above a threshold are divided by 10000, or
 * by 1000 in one method, and passed to StringFormatter with a format string. Smaller positive
 * values become plain digits. Zero and negative values give "0" or a caller-supplied default. Most
 * overloads delegate to formatCompactLongOr or formatWanLongOr, so a change to either alters
 * several entry points.
 */
package app.live.ui;

import java.util.Locale;

public final class CountFormatter3 {

    /**
     * From 10000 to 999999 the quotient stays fractional, so 25000 gives 2.5f. At 1000000 and
     * above integer division is used, so 1234567 gives 123.
     */
    public static String formatCompactCount(int count) {
        if (count >= 1000000) {
            int k = count / 10000;
            return StringFormatter.format(Locale.CHINA, "", k);
        } else if (count >= 10000) {
            float num = count / 10000f;
            return StringFormatter.format(Locale.CHINA, StringDecoder.decode(new byte[]{}), num);
        }
        // Zero and negative counts both yield "0" here, since this method takes no default.
        return count > 0 ? String.valueOf(count) : "0";
    }

    public static String formatCompactCountOr(int count, String defaultValue) {
        // Widening to long keeps the same 10000 threshold as formatCompactLongOr.
        return formatCompactLongOr((long) count, defaultValue);
    }

    public static String formatCompactLong(long count) {
        return formatCompactLongOr(count, "0");
    }

    public static String formatCompactLongOr(long count, String defaultValue) {
        if (count >= 10000l) {
            float num = count / 10000f;
            return StringFormatter.format(Locale.CHINA, StringDecoder.decode(new byte[]{}), num);
        }
        return count > 0 ? String.valueOf(count) : defaultValue;
    }

    public static String formatCompactString(String count, String defaultVal) {
        try {
            // Long.valueOf throws NumberFormatException for null or non-numeric text, which falls
            // through to defaultVal.
            return formatCompactLongOr(Long.valueOf(count), defaultVal);
        } catch (NumberFormatException ignored) {
        }
        return defaultVal;
    }

    public static String formatCompactIntDefault(int count) {
        return formatCompactLongOr(count, "0");
    }

    /**
     * Uses two tiers under Locale.US. 10000 and up divides by 10000, and 1000 to 9999 divides by
     * 1000, so 2500 gives 2.5f.
     */
    public static String formatThousandsOr(int count, String defaultVal) {
        if (count >= 10000) {
            float num = count / 10000f;
            return StringFormatter.format(Locale.US, StringDecoder.decode(new byte[]{}), num, "");
        } else if (count >= 1000) {
            float num = count / 1000f;
            return StringFormatter.format(Locale.US, StringDecoder.decode(new byte[]{}), num, "");
        }

        return count > 0 ? String.valueOf(count) : defaultVal;
    }

    public static String formatCompactLongDefault(long count) {
        // Delegates to formatWanLongOr rather than formatCompactLongOr, so the scaled value is an
        // integer quotient.
        return formatWanLongOr(count, "0");
    }

    /**
     * Divides in double precision, and values below 10000 also go through StringFormatter instead
     * of String.valueOf.
     */
    public static String formatCompactDoubleOr(long count, String defaultValue) {
        if (count >= 10000l) {
            double num = count / 10000.0;
            return
                    StringFormatter.format(Locale.CHINA, StringDecoder.decode(new byte[]{}), num);
        }
        return count > 0 ? StringFormatter.format(Locale.CHINA, "", count) : defaultValue;
    }

    public static String formatWanLongOr(long count, String defaultValue) {
        if (count >= 10000l) {
            // Integer division drops the remainder, so 25999 gives 2.
            long num = count / 10000l;
            return StringFormatter.format(Locale.CHINA, "", num);
        }
        return count > 0 ? String.valueOf(count) : defaultValue;
    }

}
