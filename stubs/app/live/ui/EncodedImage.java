package app.live.ui;

/**
 * Stand-in for the image library's encoded (not yet decoded) image: e() gives its format.
 */
public class EncodedImage {
    private final ImageFormat format;

    public EncodedImage(ImageFormat format) {
        this.format = format;
    }

    public ImageFormat e() {
        return format;
    }
}
