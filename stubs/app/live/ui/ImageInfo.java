package app.live.ui;

/** Stand-in for the image library's description of a final image, as listeners get it. */
public interface ImageInfo {
}
