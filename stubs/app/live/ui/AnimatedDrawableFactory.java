package app.live.ui;

/** Stand-in for the image library's type that turns an animated image into a drawable. */
public interface AnimatedDrawableFactory {
    Object create(CloseableImage image);
}
