package app.live.ui;

/** A stats event: its key and its fields in report order. */
public abstract class BaseEvent {
    public abstract String getKey();

    public abstract String[] getFields();
}
