package app.live.ui;

/** Stand-in for the analytics SDK the screens report events to: it records nothing. */
public class AnalyticsReporter {
    public static void report(String... args) {
    }

    public static void report(String eventId, String[] params) {
    }

    public static void reportEvent(String... args) {
    }
}
