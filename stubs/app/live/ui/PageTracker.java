package app.live.ui;

/** Stand-in for the page-view analytics service: page views are only written to the log. */
public class PageTracker {
    public static void trackPage(String page) {
        android.util.Log.v("PageTracker", String.valueOf(page));
    }
}
