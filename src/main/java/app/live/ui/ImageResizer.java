package app.live.ui;

public class ImageResizer {
    /** Builds the URL of an image at a size. */
    public static class ImageResizeBuilder {
        public static String build(String url, int width, int height, boolean webp) {
            return url;
        }
    }
}
