/*
 * Static helpers that turn timestamps into display text: relative day labels, coarse durations
 * from string resources, and a date with weekday. They also build a calendar in a
 * resource-configured zone. Patterns and the zone id come from decoded constants.
 */
package app.live.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.format.Time;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class TimeUtils2 {
    /**
     * Reused Time objects shared by all callers; formatRelativeDate only touches them while
     * holding the class lock.
     */
    private static Time currentTime;
    private static Time targetTime;
    private final static String timeFormat = StringDecoder.decode(new byte[]{});
    private final static String cnFormat = StringDecoder.decode(new byte[]{});

    public static String formatRelativeToNow(long time) {
        return formatRelativeDate(System.currentTimeMillis(), time);
    }

    public static String formatRelativeDate(long from, long to) {
        synchronized(TimeUtils2.class) {
            if (currentTime == null) currentTime = new Time();
            if (targetTime == null) targetTime = new Time();
            currentTime.set(from);
            targetTime.set(to);
            // Julian day numbers compare calendar days, not elapsed hours. From Tuesday 01:00 back
            // to Monday 23:00 gives days = 1 after only two hours, and a negative value means the
            // target falls on a later day.
            int days = Time.getJulianDay(currentTime.toMillis(true), currentTime.gmtoff) -
                       Time.getJulianDay(targetTime.toMillis(true), targetTime.gmtoff);
            String dateTime;
            if (days < 0) {
                dateTime = targetTime.month + 1 + "" + targetTime.monthDay + "";
            } else if (days == 0) {
                dateTime = formatTodayTime(targetTime);
            } else if (days == 1) {
                dateTime = formatYesterdayTime(targetTime);
            } else if (currentTime.year == targetTime.year) {
                dateTime = targetTime.month + 1 + "" + targetTime.monthDay + "";
            } else {
                String year = String.valueOf(targetTime.year);
                // Keeps the digits after the first two, so 2019 becomes "19".
                if (year.length() > 2) year = year.substring(2);
                dateTime = year + "" + (targetTime.month + 1) + "";
            }
            return dateTime;
        }
    }

    public static String formatDuration(Context context, long from, long to) {
        // Months are approximated as 30 days, and the largest unit that fits wins.
        long duration = to - from;
        long days = TimeUnit.MILLISECONDS.toDays(duration);
        long month = days / 30;
        long hours = TimeUnit.MILLISECONDS.toHours(duration);
        long minutes = TimeUnit.MILLISECONDS.toMinutes(duration);
        // Above 12 months, meaning 390 or more days, the result is the difference in calendar
        // years. For example, 1 Dec 2018 to 5 Jan 2020 is 400 days and reports 2 years.
        if (month > 12) {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(to);
            int yearTo = c.get(Calendar.YEAR);
            c.setTimeInMillis(from);
            int yearFrom = c.get(Calendar.YEAR);
            return context.getString(R.string.duration_years, yearTo - yearFrom);
        }
        // Exactly 30 days gives month 1, but days is not over 30, so it falls to the days branch
        // and reports 30 days.
        if (month > 0 && days > 30) {
            return context.getString(R.string.duration_months, month);
        } else if (days > 0 && hours > 24) {
            return context.getString(R.string.duration_days, days);
        } else if (hours >= 1) {
            return context.getString(R.string.duration_hours, hours);
        } else if (hours < 1 && minutes > 1 && minutes <= 60) {
            return context.getString(R.string.duration_minutes, minutes);
        } else {
            return context.getString(R.string.duration_less_than_minute);
        }
    }

    @NonNull
    private static String formatYesterdayTime(Time time) {
        int h = time.hour;
        int m = time.minute;
        String format = StringFormatter.format(StringDecoder.decode(new byte[]{}), new Object[]{h, m});
        String dateTime = "" + format;
        return dateTime;
    }

    public final static char[] digits = StringDecoder.decode(new byte[]{}).toCharArray();
    public static String formatDate(Date date) {
        // The zone is set after the instant, so the same moment's fields are read in the decoded
        // zone rather than the default one.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.setTimeZone(TimeZone.getTimeZone(StringDecoder.decode(new byte[]{})));
        String dateText = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DATE);
        // Appends a per-weekday suffix; the DAY_OF_WEEK value is read in the zone set above.
        switch (calendar.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.SUNDAY:
                return dateText + "";
            case Calendar.MONDAY:
                return dateText + "";
            case Calendar.TUESDAY:
                return dateText + "";
            case Calendar.WEDNESDAY:
                return dateText + "";
            case Calendar.THURSDAY:
                return dateText + "";
            case Calendar.FRIDAY:
                return dateText + "";
            case Calendar.SATURDAY:
                return dateText + "";
        }
        return dateText;
    }

    public static Calendar getChinaCalendar(Context context) {
        // Builds a new Calendar on each call, with its zone taken from the string resource, so
        // callers can change it freely.
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        calendar.setTimeZone(TimeZone.getTimeZone(context.getString(R.string.bangumi_time_zone)));
        return calendar;
    }

    @NonNull
    private static String formatTodayTime(Time time) {
        int h = time.hour;
        int m = time.minute;
        String format = StringFormatter.format(StringDecoder.decode(new byte[]{}), new Object[]{h, m});
        // Hours are split into buckets 0–5, 6–11, 12–13, 14–17 and 18–23, each adding its own text
        // before the formatted hour and minute.
        if (0 <= h && h < 6) {
            String dateTime = "" + format;
            return dateTime;
        } else if (6 <= h && h < 12) {
            String dateTime = "" + format;
            return dateTime;
        } else if (12 <= h && h < 14) {
            String dateTime = "" + format;
            return dateTime;
        } else if (14 <= h && h < 18) {
            String dateTime = "" + format;
            return dateTime;
        } else {
            String dateTime = "" + format;
            return dateTime;
        }
    }

    /**
     * One shared formatter built from a decoded pattern with the default locale at class load.
     */
    public static SimpleDateFormat dateFormat = new SimpleDateFormat(StringDecoder.decode(new byte[]{}),
            Locale.getDefault());
}
