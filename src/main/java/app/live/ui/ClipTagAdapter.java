package app.live.ui;

public interface ClipTagAdapter {
}
