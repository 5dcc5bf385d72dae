package app.live.ui;

public class VideoChecker {
}
