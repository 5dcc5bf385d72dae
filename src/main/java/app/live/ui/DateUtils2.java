package app.live.ui;

import android.content.Context;

import com.bilibili.commons.time.FastDateFormat;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtils2 {
    /**
     * Formats a date relative to today: a date of today with the second pattern,
     * a date of yesterday as the "yesterday" string, any other date with the first
     * pattern and without a leading zero.
     *
     * @param context
     * @param harvestTime
     * @return the formatted date
     */
    public static String formatRelativeDate(Context context, Date harvestTime) {
        Date today = new Date();

        Calendar c = new GregorianCalendar();
        c.setTime(today);
        c.add(Calendar.DAY_OF_MONTH, -1);
        Date yesterday = c.getTime();

        String noShowYear = StringDecoder.decode(new byte[]{});
        SimpleDateFormat sdf = new SimpleDateFormat(noShowYear);
        String noShowYearYestoday = sdf.format(yesterday);
        String noShowYearToday = sdf.format(new Date());
        String noShowYearharvestTime = sdf.format(harvestTime);

        String showYear = StringDecoder.decode(new byte[]{});
        String showYearDateStr = formatDate(harvestTime, showYear);
        String res;
        if (noShowYearToday.equals(noShowYearharvestTime)) {
            res = showYearDateStr;
        } else if (noShowYearYestoday.equals(noShowYearharvestTime)) {
            res = ResourceUtils.getString(context, R.string.yesterday);
        } else if ("0".equals(noShowYearharvestTime.substring(0, 1))) {
            res = noShowYearharvestTime.substring(1);
        } else {
            res = noShowYearharvestTime;
        }

        return res;
    }


    public static String formatDate(Date date, String pattern) {
        return formatDateWith(date, pattern, null, null);
    }

    public static String formatDateWith(Date date, String pattern, TimeZone tz, Locale locale) {
        return FastDateFormat.getInstance(pattern, tz, locale).format(date);
    }
}
