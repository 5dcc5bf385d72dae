package app.live.ui;

public class PreviewEvent {
}
