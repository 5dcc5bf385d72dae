package app.live.ui;

public class LiveOverlayPanel {
}
