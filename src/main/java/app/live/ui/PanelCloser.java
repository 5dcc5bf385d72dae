package app.live.ui;

/** Closes the panel it was handed to. */
public interface PanelCloser {
    void close();
}
