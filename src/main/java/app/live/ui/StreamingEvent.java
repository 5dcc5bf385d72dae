package app.live.ui;

/** A command from the streaming room's server link, posted on the event bus: type 0 sets the live area to value, 1 stops the stream. */
public class StreamingEvent {
    public final int type;
    public final int value;

    public StreamingEvent(int type, int value) {
        this.type = type;
        this.value = value;
    }
}
