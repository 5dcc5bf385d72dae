package app.live.ui;

/**
 * The size an image is to be decoded at.
 */
public class ImageResizeOptions {
    public final int width;
    public final int height;

    public ImageResizeOptions(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
