package app.live.ui;

public class OverlayFilter {
}
