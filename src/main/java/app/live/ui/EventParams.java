package app.live.ui;

/** Keys of what a player event's arguments describe. */
public final class EventParams {
    /** The setting changed is an item that is on or off. */
    public static final String ITEM = "ITEM";

    private EventParams() {
    }
}
