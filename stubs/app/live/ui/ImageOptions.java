package app.live.ui;

/** Stand-in for the maker's image-library display options: placeholder, failure image, fade, autoplay. */
public class ImageOptions {
    private int placeholderResId;
    private int placeholderDrawableResId;
    private int failureResId;
    private boolean noFade;
    private boolean autoPlay;

    public int getPlaceholderResId() {
        return placeholderResId;
    }

    public void setPlaceholderResId(int resId) {
        placeholderResId = resId;
    }

    public int getPlaceholderDrawableResId() {
        return placeholderDrawableResId;
    }

    public int getFailureResId() {
        return failureResId;
    }

    public boolean isNoFade() {
        return noFade;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }
}
