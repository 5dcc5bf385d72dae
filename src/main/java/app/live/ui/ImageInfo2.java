package app.live.ui;

public class ImageInfo2 {
}
