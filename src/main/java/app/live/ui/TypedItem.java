package app.live.ui;

/** A list item that tells its view type. */
public interface TypedItem {
    int getType();
}
