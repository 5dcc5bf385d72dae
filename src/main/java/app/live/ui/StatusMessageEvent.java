package app.live.ui;

/** A status message of the stream (why it stopped), posted on the event bus. */
public class StatusMessageEvent {
    public final String message;

    public StatusMessageEvent(String message) {
        this.message = message;
    }
}
