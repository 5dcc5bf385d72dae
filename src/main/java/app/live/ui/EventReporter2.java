/*
 * Forwards the event fields to Analytics4 under one fixed decoded name, with the flag set to
 * false.
 */
package app.live.ui;

public class EventReporter2 {

    public static final String eventKey = StringDecoder.decode(new byte[]{});

    public static void reportEvent(String... event) {
        Analytics4.getInstance().report(false, StringDecoder.decode(new byte[]{}), event);
    }
}
