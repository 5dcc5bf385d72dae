/*
 * Turns durations, given in whole seconds or in milliseconds, into zero-padded clock strings.
 */
package app.live.ui;

public class TimeFormatter2 {

    /**
     * 将秒 --> 时分秒格式化
     */
    public static String formatSeconds(int seconds) {
        int secondUnit = seconds % (60);
        int minuteUnit = seconds % (60 * 60) / 60;
        int hourUnit = seconds / (60 * 60);

        // Hours are not wrapped at 24: 3725 gives 01:02:05, and 90000 gives 25:00:00.
        String sHour = (hourUnit < 10) ? "0" + hourUnit : hourUnit + "";
        String sMinute = (minuteUnit < 10) ? "0" + minuteUnit : minuteUnit + "";
        String sSecond = (secondUnit < 10) ? "0" + secondUnit : secondUnit + "";

        return sHour + ":" + sMinute + ":" + sSecond;
    }

    /**
     * 将毫秒 --> (时)分秒格式化
     */
    public static String formatMillis(long millis) {
        long DAY = 24 * 60 * 60 * 1000;
        long HOUR = 60 * 60 * 1000;
        long MINUTE = 60 * 1000;

        // Whole days are removed before the hours are taken and are never shown, so 90,000,000 ms
        // (25 h) prints 01:00:00. Leftover milliseconds are truncated.
        long day = millis / (DAY);
        long hour = (millis - day * DAY) / (HOUR);
        long minute = (millis - day * DAY - hour * HOUR) / (MINUTE);
        long second = (millis - day * DAY - hour * HOUR - minute * MINUTE) / 1000;

        String sHour = (hour < 10) ? "0" + hour : hour + "";
        String sMinute = (minute < 10) ? "0" + minute : minute + "";
        String sSecond = (second < 10) ? "0" + second : second + "";

        // The hour part is dropped only when it is zero, so 125,000 ms prints 02:05.
        if (!sHour.equals("00")) {
            return sHour + ":" + sMinute + ":" + sSecond;
        } else {
            return sMinute + ":" + sSecond;
        }
    }
}
