package app.live.ui;

public abstract class BaseOverlayView {
}
