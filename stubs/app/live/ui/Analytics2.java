package app.live.ui;

/**
 * Stats SDK stand-in under another name: the report server can't be had, so each event is kept
 * in memory with the others, where {@link Analytics4#events()} shows it ({eventId, value}).
 * The code reports under three names; all record the same way.
 */
public final class Analytics2 {
    private Analytics2() {
    }

    public static void report(Object event) {
        if (event instanceof AnalyticsEvent) {
            AnalyticsEvent e = (AnalyticsEvent) event;
            Analytics4.report(e.eventId, e.value);
        } else if (event instanceof BaseEvent) {
            Analytics4.report(((BaseEvent) event).getKey(), ((BaseEvent) event).getFields());
        } else {
            Analytics4.report(String.valueOf(event));
        }
    }

    public static void track(Object event) {
        report(event);
    }

    public static void send(Object event) {
        report(event);
    }
}
