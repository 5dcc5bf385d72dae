package app.live.ui;

/** Marks what a room shows its panels over. */
public interface OverlayPanel {
}
