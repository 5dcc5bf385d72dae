/*
 * Turns a count into a short display string. Counts of 100000000 and up are divided by 100000000,
 * and counts of 10000 and up by 10000. A fraction near a whole number selects one format pattern
 * and any other fraction selects the second. Counts from 1 to 9999 are shown as plain digits, and
 * non-positive counts return defaultV.
 */
package app.live.ui;

import java.util.Locale;

/**
 * 数量统一转换
 */
public final class CountFormatter2 {

    public static String formatCount(int count,String defaultV) {
        return formatCount((long) count,defaultV);
    }

    public static String formatCount(long count,String defaultV) {
        if (count >= 100000000) {
            float sd = ((float) count / 100000000f);
            // md is the fractional part. For example, 150000000 gives sd 1.5 and md 0.5, which
            // takes the second format, while 100000000 gives md 0 and takes the first.
            float md = sd % 1;
            if (md >= 0.95 || md <= 0.049)
                return StringFormatter.format(Locale.CHINA, StringDecoder.decode(new byte[]{}), sd);
            else
                return StringFormatter.format(Locale.CHINA, StringDecoder.decode(new byte[]{}), sd);
        } else if (count >= 99999500) {
            // Counts from 99999500 through 99999999 skip the ten-thousand formatting and return
            // this fixed string.
            return "";
        } else if (count >= 10000) {
            // For example, 12000 gives sd 1.2 and md about 0.2, which takes the second format.
            float sd = ((float) count / 10000f);
            float md = sd % 1;
            if (md >= 0.95 || md <= 0.049)
                return StringFormatter.format(Locale.CHINA, StringDecoder.decode(new byte[]{}), sd);
            else
                return StringFormatter.format(Locale.CHINA, StringDecoder.decode(new byte[]{}), sd);
        } else if (count > 0) {
            return String.valueOf(count);
        }
        return defaultV;
    }

}
