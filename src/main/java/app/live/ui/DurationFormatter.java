/*
 * Turns a count of seconds into a string of whole minutes, hours or days, with smaller units
 * appended as digits with no separator, and returns an empty string for negative input.
 */
package app.live.ui;

public class DurationFormatter {

    public static String formatDuration(int duration) {
        if (duration < 0) {
            return "";
        }
        String dayStr = null;
        String hourStr = null;
        String minuteStr = null;

        //计算多少分钟
        int mins = duration / 60;
        // Up to 60 minutes gives the minute count alone; for example 3600 seconds gives "60" and
        // anything under 60 seconds gives "0".
        if (mins <= 60) {
            //小于1个小时，则以分钟为单位
            dayStr = mins + "";
        } else {
            //计算多少个小时
            int hours = mins / 60;
            //计算多少分钟
            mins = mins % 60;
            //小于24小时
            if (hours <= 24 && mins == 0) {
                dayStr = hours + "";
            } else if (hours < 24) {
                // For example 3660 seconds is 61 minutes, that is 1 hour and 1 minute, which join
                // as "11".
                hourStr = hours + "";
                minuteStr = mins + "";
                dayStr = hourStr + minuteStr;
            } else {
                //大于1天
                int days = hours / 24;
                // For example 90000 seconds is 25 hours, that is 1 day and 1 hour, which gives
                // "11"; exactly 86400 seconds stops earlier and gives "24".
                hours = hours % 24;
                if (hours == 0 && mins == 0) {
                    dayStr = days + "";
                } else {
                    if (mins == 0) {
                        hourStr = hours + "";
                        dayStr = days + "" + hourStr;
                    } else {
                        hourStr = hours + "";
                        minuteStr = mins + "";
                        dayStr = days + "" + hourStr + minuteStr;
                    }
                }
            }
        }
        return dayStr;
    }

}
