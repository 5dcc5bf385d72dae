package app.live.ui;

/** Stand-in for the image library's animated image (a decoder's view of a GIF or WebP). */
public interface AnimatedImage {
    int getWidth();

    int getHeight();

    AnimatedImageFrame getFrame(int frameNumber);
}
