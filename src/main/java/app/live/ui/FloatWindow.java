package app.live.ui;

public class FloatWindow {
}
