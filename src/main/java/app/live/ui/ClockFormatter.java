package app.live.ui;

import java.util.Locale;

/** A time in milliseconds as a clock reads it: m:ss, or h:mm:ss when asked for hours or an hour has passed. */
public class ClockFormatter {

    public static String format(long millis, boolean withHours) {
        long seconds = Math.max(0, millis / 1000);
        long hours = seconds / 3600;
        if (withHours || hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }
}
