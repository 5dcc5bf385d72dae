package app.live.ui;

/** Stand-in for the image library's quality tag of a decoded image. */
public final class ImmutableQualityInfo {
    public static final ImmutableQualityInfo FULL_QUALITY = new ImmutableQualityInfo();

    private ImmutableQualityInfo() {
    }
}
