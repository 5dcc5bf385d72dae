package app.live.ui;

public class ClipPlayerController {
}
