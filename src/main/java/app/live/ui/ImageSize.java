package app.live.ui;

public class ImageSize {
}
