package app.live.ui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stats SDK stand-in: the report server can't be had, so each event (its id and its
 * key/value strings) is only kept in memory, newest last, where {@link #events()} shows it.
 * The code calls one operation under several names; all record the same way.
 */
public final class Analytics4 {
    private static final Analytics4 INSTANCE = new Analytics4();
    private static final List<String[]> EVENTS = Collections.synchronizedList(new ArrayList<String[]>());

    private Analytics4() {
    }

    public static Analytics4 getInstance() {
        return INSTANCE;
    }

    /** The events recorded so far: each is {eventId, args...}. */
    public static List<String[]> events() {
        return EVENTS;
    }

    private static void record(String eventId, String... args) {
        String[] event = new String[1 + (args == null ? 0 : args.length)];
        event[0] = eventId;
        if (args != null) {
            System.arraycopy(args, 0, event, 1, args.length);
        }
        EVENTS.add(event);
    }

    public static void report(String eventId, String... args) {
        record(eventId, args);
    }

    public static void reportEvent(String eventId, String... args) {
        record(eventId, args);
    }

    public static void reportClick(String eventId, String... args) {
        record(eventId, args);
    }

    public static void reportSimpleEvent(String eventId, String... args) {
        record(eventId, args);
    }

    public static void reportWithExtras(String eventId, String... args) {
        record(eventId, args);
    }

    public static void send(String eventId, String... args) {
        record(eventId, args);
    }

    public static void sendEvent(String eventId, String... args) {
        record(eventId, args);
    }

    public static void track(String eventId, String... args) {
        record(eventId, args);
    }

    public static void trackEvent(String eventId, String... args) {
        record(eventId, args);
    }

    public static void trackEventWithArgs(String eventId, String... args) {
        record(eventId, args);
    }

    public static void trackEventWithExtras(String eventId, String... args) {
        record(eventId, args);
    }

    public static void trackWithParams(String eventId, String... args) {
        record(eventId, args);
    }

    public void report(boolean realtime, String eventId, String... args) {
        record(eventId, args);
    }

    public void reportEvent(boolean realtime, String eventId, String... args) {
        record(eventId, args);
    }

    public void sendEvent(boolean realtime, String eventId, String... args) {
        record(eventId, args);
    }

    public void track(boolean realtime, String eventId, String... args) {
        record(eventId, args);
    }

    public void trackEvent(boolean realtime, String eventId, String... args) {
        record(eventId, args);
    }
}
