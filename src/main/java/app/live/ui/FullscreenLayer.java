package app.live.ui;

public class FullscreenLayer {
}
