package app.live.ui;

/**
 * Stand-in for the image library's URL factory: the image server's resize suffixes are not made,
 * so an image URL stays as it is given.
 */
public final class ImageRequestFactory extends ImageResizer {
    private static final ImageRequestFactory INSTANCE = new ImageRequestFactory();

    public static ImageRequestFactory getInstance() {
        return INSTANCE;
    }

    public static ImageResizer getResizer() {
        return INSTANCE;
    }

    public String createUrl(String url) {
        return url;
    }
}
