package app.live.ui;

public class ClipActionView {
}
