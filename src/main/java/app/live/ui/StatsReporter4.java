/*
 * Forwards report calls to a single static sink; reports are dropped while no sink is set, and
 * delivery runs while holding the class lock.
 */
package app.live.ui;

public class StatsReporter4 {
    private static ReportSink listener;

    public static void setListener(ReportSink listener) {
        StatsReporter4.listener = listener;
    }

    public static void report(String type, String payload) {
        synchronized (StatsReporter4.class) {
            if (listener != null) {
                listener.onReport(type, payload);
            }
        }
    }

    public interface ReportSink {
        void onReport(String type, String payload);
    }
}
