/*
 * Small static helpers: dp-to-pixel rounding, a typed findViewById, and a relative-time label
 * built from string resources. getRelativeTimeBetween takes the gap between two millisecond
 * timestamps and picks the first matching unit, from years down to minutes.
 */
package app.live.ui;

import android.content.Context;
import android.support.annotation.CheckResult;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.view.View;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

public class TimeUtils {
    public TimeUtils() {
    }

    public static int dipToPx(Context context, float dp) {
        return (int) ((0.5F + dp * context.getResources().getDisplayMetrics().density));
    }

    @CheckResult
    public static <T extends View> T findView(@NonNull View view, @IdRes int id) {
        // Unchecked cast: a wrong T fails with ClassCastException where the result is assigned,
        // not here.
        return (T) view.findViewById(id);
    }

    public static String getRelativeTime(Context context, long timestamp) {
        return getRelativeTimeBetween(context, timestamp, System.currentTimeMillis());
    }

    public static String getRelativeTimeBetween(Context context, long timestamp, long now) {
        String relativeTime = "";
        long delta = now - timestamp;
        long days = TimeUnit.MILLISECONDS.toDays(delta);
        // Adding 1 makes months at least 1 for any gap under 30 days; 45 days gives 45 / 30 + 1 =
        // 2.
        long months = days / 30L + 1L;
        long hours = TimeUnit.MILLISECONDS.toHours(delta);
        long minutes = TimeUnit.MILLISECONDS.toMinutes(delta);
        // More than 12 months needs at least 360 days. The label then uses the difference of
        // calendar years (field 1 is Calendar.YEAR), not the day count.
        if (months > 12L) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(now);
            int nowYear = calendar.get(1);
            calendar.setTimeInMillis(timestamp);
            int year = calendar.get(1);
            relativeTime = context.getString(2131695571, nowYear - year);
        } else if (months > 0L && days > 30L) {
            relativeTime = context.getString(2131692923, months);
        } else if (days > 0L && hours > 24L) {
            relativeTime = context.getString(2131690853, days);
        } else if (hours >= 1L) {
            relativeTime = context.getString(2131691774, hours);
        } else if (hours < 1L && minutes > 1L && minutes <= 60L) {
            relativeTime = context.getString(2131692913, minutes);
        } else {
            relativeTime = context.getString(2131692002);
        }

        return relativeTime;
    }
}
