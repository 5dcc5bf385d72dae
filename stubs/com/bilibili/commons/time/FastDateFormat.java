package com.bilibili.commons.time;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Stand-in for the maker's copy of a date-format utility: a thread-safe date formatter for a
 * pattern (and time zone and locale), on java.text.SimpleDateFormat.
 */
public final class FastDateFormat {
    private final String pattern;
    private final TimeZone timeZone;
    private final Locale locale;

    private FastDateFormat(String pattern, TimeZone timeZone, Locale locale) {
        this.pattern = pattern;
        this.timeZone = timeZone;
        this.locale = locale;
    }

    public static FastDateFormat getInstance(String pattern) {
        return new FastDateFormat(pattern, TimeZone.getDefault(), Locale.getDefault());
    }

    public static FastDateFormat getInstance(String pattern, TimeZone timeZone, Locale locale) {
        return new FastDateFormat(pattern, timeZone, locale);
    }

    /** Formats a Date, a Calendar's time or a time in milliseconds. */
    public String format(Object time) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, locale);
        format.setTimeZone(timeZone);
        if (time instanceof java.util.Calendar) {
            time = ((java.util.Calendar) time).getTime();
        }
        return format.format(time instanceof Long ? new Date((Long) time) : time);
    }
}
