package app.live.ui;

/** Stand-in for the image library's animated decode result: the image and the frame shown as its preview. */
public class AnimatedImageResult {
    private final AnimatedImage image;
    private final int frameForPreview;

    public AnimatedImageResult(AnimatedImage image, int frameForPreview) {
        this.image = image;
        this.frameForPreview = frameForPreview;
    }

    public AnimatedImage getImage() {
        return image;
    }

    public int getFrameForPreview() {
        return frameForPreview;
    }
}
