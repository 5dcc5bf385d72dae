package app.live.ui;

public interface ClipMoreDialog {
}
