/*
 * Formats the current hour of day (0 to 23) and minute with a decoded pattern, reading both from a
 * GregorianCalendar in the default time zone.
 */
package app.live.ui;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

public class TimeText
{
    public static String formatTime()
    {
        GregorianCalendar calendar = new GregorianCalendar();
        // Locale.US keeps the formatted digits in ASCII whatever the device locale is.
        Locale locale = Locale.US;
        String format = StringDecoder.decode(new byte[] {});
        Object[] args = new Object[] { calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE) };
        return String.format(locale, format, args);
    }
}
