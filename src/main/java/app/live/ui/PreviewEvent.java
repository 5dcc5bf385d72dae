package app.live.ui;

/** Posted when the stream preview shows. */
public class PreviewEvent {
}
