package app.live.ui;

/**
 * Makes the address of an image at a size. The image server's resize suffixes are not made
 * (see {@link ImageRequestFactory}), so each address is the one given.
 */
public class ImageResizer {

    public String buildUrl(String request) {
        return request;
    }

    public String resize(String request) {
        return buildUrl(request);
    }

    /** Builds the URL of an image at a size. */
    public static class ImageResizeBuilder {
        public static String build(String url, int width, int height, boolean webp) {
            return url;
        }

        public static String create(String url, int width, int height, boolean webp) {
            return build(url, width, height, webp);
        }
    }

    /** The same request under its other name. */
    public static class Request {
        public static String create(String url, int width, int height, boolean webp) {
            return ImageResizeBuilder.build(url, width, height, webp);
        }
    }
}
