package app.live.ui;

/** Stand-in for the analytics event reporter: the program names each event here; nothing is sent. */
public final class EventReporter {

    private EventReporter() {
    }

    public static void report(String eventId, String... params) {
    }

    public static void reportClick(String eventId) {
    }

    public static void reportEvent(String eventId) {
    }

    public static void reportEventWithValues(String eventId, String... values) {
    }
}
