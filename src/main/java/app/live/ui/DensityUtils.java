package app.live.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bilibili.preload.WebViewPreloadService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Sizes in pixels for the column screens, and the times and days their cards show. */
public final class DensityUtils {
    private DensityUtils() {
    }

    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dp(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int screenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** How long ago the time (ms) was, as the column cards show it. */
    public static String formatTime(long timeMs) {
        return TimeFormatter3.formatRelativeTime(timeMs);
    }

    /** The day of the time (ms). */
    public static String formatDay(long timeMs) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(timeMs));
    }

    /** Asks the page preloader to get the pages named in args ready. */
    public static void startPreload(Context context, Bundle args) {
        if (context != null) {
            context.startService(new Intent(context, WebViewPreloadService.class).putExtras(args));
        }
    }

    /** A size given by a web page (CSS pixels) in this screen's pixels. */
    public static int convert(Context context, int cssPixels) {
        return dpToPx(context, cssPixels);
    }

    /** A page's address without its scheme ("//host/path") with https added; others as they are. */
    public static String toAbsoluteUrl(String url) {
        return url != null && url.startsWith("//") ? "https:" + url : url;
    }
}
