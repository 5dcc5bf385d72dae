package app.live.ui;

/** Stand-in for the statistics SDK the clip screens report to: it records nothing. */
public class StatisticsHelper {
    public static void report(String category, String event, String value) {
    }
}
