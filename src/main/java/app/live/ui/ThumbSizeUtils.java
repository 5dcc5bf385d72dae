package app.live.ui;

/** The size (width, height) that a column card asks of a cover image: the width shared by the covers of a row, at 16:10. */
public final class ThumbSizeUtils {
    private ThumbSizeUtils() {
    }

    public static int[] computeSize(int width, int perRow) {
        int w = width / Math.max(1, perRow);
        return new int[]{w, w * 10 / 16};
    }
}
