package app.live.ui;

public class ImageOptions {
}
