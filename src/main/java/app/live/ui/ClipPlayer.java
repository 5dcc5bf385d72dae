package app.live.ui;

public class ClipPlayer {
}
