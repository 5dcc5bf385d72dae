package app.live.ui;

public class VideoSessionLoader {
}
