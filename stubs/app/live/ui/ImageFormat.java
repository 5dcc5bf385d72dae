package app.live.ui;

/**
 * Stand-in for the image library's image format tag; UNKNOWN marks bytes of no known format.
 */
public final class ImageFormat {
    public static final ImageFormat UNKNOWN = new ImageFormat("UNKNOWN");

    private final String name;

    public ImageFormat(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
