package app.live.ui;

/** New messages of a room were fetched from the cursor on (one event, reused). */
public class HistoryEvent {
    public static final HistoryEvent INSTANCE = new HistoryEvent();

    public String roomId;
    public long cursor;
}
