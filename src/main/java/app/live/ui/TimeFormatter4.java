/*
 * Turns a remaining duration in milliseconds into a short localized label: a fixed string for
 * zero, a day count for more than one day, and otherwise whole hours or a second fixed string.
 */
package app.live.ui;

public class TimeFormatter4 {
    public static String formatRemaining(long millis, int maxDays, boolean capDays, boolean showHours) {
        String string;
        if (millis == 0) {
            return AppContextHolder.getApplication().getString(2131692260);
        }
        // 8.64E7 ms make one day; partial days are rounded up
        long ceil = (long) Math.ceil(((float) millis) / 8.64E7f);
        // A count above 1 means more than one full day: 90,000,000 ms gives 1.04, rounded up to 2,
        // while exactly 86,400,000 gives 1 and falls through.
        if (ceil > 1) {
            StringBuilder stringBuilder;
            // With capDays set, counts above maxDays show maxDays instead; 10 days with maxDays 7
            // shows 7.
            if (ceil <= ((long) maxDays) || !capDays) {
                stringBuilder = new StringBuilder();
                stringBuilder.append(String.valueOf(ceil));
                stringBuilder.append(AppContextHolder.getApplication().getString(2131692204));
                string = stringBuilder.toString();
            } else {
                stringBuilder = new StringBuilder();
                stringBuilder.append(String.valueOf(maxDays));
                stringBuilder.append(AppContextHolder.getApplication().getString(2131692204));
                string = stringBuilder.toString();
            }
        } else if (showHours) {
            // Integer division truncates, so 5.9 hours shows 5 and anything under one hour shows
            // 0.
            millis /= 3600000;
            StringBuilder stringBuilder2 = new StringBuilder();
            stringBuilder2.append(String.valueOf(millis));
            stringBuilder2.append(AppContextHolder.getApplication().getString(2131692296));
            string = stringBuilder2.toString();
        } else {
            string = AppContextHolder.getApplication().getString(2131692518);
        }
        return string;
    }
}
