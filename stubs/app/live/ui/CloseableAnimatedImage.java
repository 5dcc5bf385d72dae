package app.live.ui;

/** Stand-in for the image library's decoded animated image: holds the decode result. */
public class CloseableAnimatedImage extends CloseableImage {
    private AnimatedImageResult imageResult;

    public CloseableAnimatedImage(AnimatedImageResult imageResult) {
        this.imageResult = imageResult;
    }

    public synchronized AnimatedImageResult getImageResult() {
        return imageResult;
    }

    @Override
    public synchronized void close() {
        imageResult = null;
    }
}
