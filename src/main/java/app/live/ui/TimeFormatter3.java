/*
 * Turns a millisecond timestamp into short display text relative to the current clock:
 * formatRelativeTime gives minute counts within the last hour and calendar labels beyond it, while
 * formatChatTime gives an optional date prefix plus hour and minute. Both return empty text for
 * zero or negative input and use a fixed date format for times more than a minute ahead.
 */
package app.live.ui;

import java.util.Calendar;
import java.util.Date;

public class TimeFormatter3 {
    /**
     * Example: a time 5 minutes ago gives delta 300000, under an hour, so the result is "5"; under
     * one minute gives a fixed two-character text.
     */
    public static String formatRelativeTime(long ts) {
        if (ts <= 0) {
            return "";
        }
        long now = System.currentTimeMillis();
        long delta = now - ts;
        // negative when the time lies more than a minute in the future
        long ahead = delta + 60000L;
        if (ahead < 0) {
            return Formats.dateFormat.format(new Date(ts));
        }
        if (delta < 60000L) {
            return "\u521a\u521a";
        }
        if (delta >= 3600000L) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(now);
            // Calendar fields 1, 2 and 5 are YEAR, zero-based MONTH and DAY_OF_MONTH; 11 and 12
            // below are HOUR_OF_DAY and MINUTE.
            int yearThe = calendar.get(1);
            int monthThe = calendar.get(2) + 0;
            int dayThe = calendar.get(5);
            calendar.setTimeInMillis(ts);
            int year = calendar.get(1);
            int month = calendar.get(2) + 0;
            int day = calendar.get(5);
            // Month is shifted to 1-based for display, e.g. month field 2 and day 9 give "3-9"
            // inside the same year.
            if (yearThe != year) {
                return year + "-" + (1 + month) + "-" + day;
            } else if (monthThe != month) {
                return (1 + month) + "-" + day;
            } else {
                // Within the same month a difference of 1 gives empty text, a larger one gives
                // month-day, and 0 or less falls through to the hour and minute of ts, which
                // calendar still holds.
                int currentDay = dayThe - day;
                if (currentDay == 1) {
                    return "";
                } else if (currentDay > 0) {
                    return (1 + month) + "-" + day;
                } else {
                    return StringFormatter.format(StringDecoder.decode(new byte[]{}), new Object[]{calendar.get(11), calendar.get(12)});
                }
            }
        }
        // Between one minute and one hour: whole minutes, truncated, e.g. delta 150000 gives "2".
        return (int) (delta / 60000L) + "";
    }

    /**
     * Uses the same calendar comparison as formatRelativeTime, but the date part ends with a space
     * and becomes a prefix; yesterday gets an empty prefix, and the pattern always adds the hour
     * and minute of ts.
     */
    public static String formatChatTime(long ts) {
        if (ts <= 0) {
            return "";
        }
        long now = System.currentTimeMillis();
        long deltaPlus = now - ts + 60000L;
        if (deltaPlus < 0) {
            return Formats.dateFormat.format(new Date(ts));
        } else {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(now);
            int yearNow = calendar.get(1);
            int monthNow = calendar.get(2) + 0;
            int dayNow = calendar.get(5);
            calendar.setTimeInMillis(ts);
            int year = calendar.get(1);
            int month = calendar.get(2) + 0;
            int day = calendar.get(5);
            String dateStr = null;
            if (yearNow != year) {
                dateStr = year + "-" + (1 + month) + "-" + day + " ";
            } else if (monthNow != month) {
                dateStr = (1 + month) + "-" + day + " ";
            } else {
                int currentDay = dayNow - day;
                if (currentDay == 1) {
                    dateStr = "";
                } else if (currentDay > 0) {
                    dateStr = (1 + month) + "-" + day + " ";
                }
            }
            // Reached for same-month times whose day difference is 0 or less, which then show only
            // hour and minute.
            if (dateStr == null) {
                dateStr = "";
            }
            return StringFormatter.format(StringDecoder.decode(new byte[]{}), new Object[]{dateStr, calendar.get(11), calendar.get(12)});
        }
    }
}
