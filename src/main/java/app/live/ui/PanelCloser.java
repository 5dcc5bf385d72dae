package app.live.ui;

public interface PanelCloser {
}
