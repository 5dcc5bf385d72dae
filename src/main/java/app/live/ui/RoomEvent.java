package app.live.ui;

/** A private-letter setting changed: its name and new value (one event, reused). */
public class RoomEvent {
    public static final RoomEvent INSTANCE = new RoomEvent();

    public String key;
    public String value;
}
