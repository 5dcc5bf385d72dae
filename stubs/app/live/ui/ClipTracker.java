package app.live.ui;

/** Stand-in for the clip screens' statistics reporting (a stat SDK): it records nothing. */
public class ClipTracker {
    public static void report(String event) {
    }

    public static void reportEvent(String event) {
    }

    public static void track(String event) {
    }

    public static void track(String event, String category, String params) {
    }

    public static void trackPage(String page) {
    }
}
