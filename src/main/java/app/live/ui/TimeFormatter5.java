/*
 * Formats millisecond values as text with two SimpleDateFormat patterns, both set to a decoded
 * time zone in the static block.
 */
package app.live.ui;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimeFormatter5 {
    private static SimpleDateFormat hourFormat;
    private static SimpleDateFormat minuteFormat;

    static {
        hourFormat = new SimpleDateFormat(StringDecoder.decode(new byte[]{}), Locale.getDefault());
        hourFormat.setTimeZone(TimeZone.getTimeZone(StringDecoder.decode(new byte[]{})));
        minuteFormat = new SimpleDateFormat(StringDecoder.decode(new byte[]{}), Locale.getDefault());
        minuteFormat.setTimeZone(TimeZone.getTimeZone(StringDecoder.decode(new byte[]{})));
    }

    public static String formatHours(long ms) {
        return minuteFormat.format(new Date(ms));
    }

    public static String formatMinutes(long ms) {
        return hourFormat.format(new Date(ms));
    }

    /**
     * Below 3600000 ms, which is one hour, formatHours runs and formats with minuteFormat; from
     * one hour up, formatMinutes formats with hourFormat. For example, 90000 ms takes the first
     * branch.
     */
    public static String formatTime(long ms) {
        if (ms < 3600000L) {
            return formatHours(ms);
        }

        return formatMinutes(ms);
    }
}
