package app.live.ui;

import android.content.Context;

import com.bilibili.bililive.painting.api.entity.PaintingPicture;

/**
 * Sizes of painting covers and the addresses they are loaded from. The image server's resize forms can't be
 * had here, so a sized address is the picture's own; a slice of a long picture keeps its box in the fragment.
 */
public final class CoverUrlBuilder {
    private CoverUrlBuilder() {
    }

    /** Height over width. */
    public static float getAspectRatio(int height, int width) {
        return width <= 0 ? 1f : (float) height / width;
    }

    /** The height of a picture shown itemWidth wide. */
    public static int getCoverHeight(int height, int width, int imageWidth, int itemWidth) {
        return width <= 0 ? imageWidth : (int) ((long) height * itemWidth / width);
    }

    /** The share (percent) of a picture's height that a box of targetWidth x targetHeight shows. */
    public static int calculateScale(int height, int width, int targetHeight, int targetWidth) {
        if (height <= 0 || width <= 0 || targetWidth <= 0) {
            return 100;
        }
        float shownHeight = (float) height * targetWidth / width;
        return Math.min(100, Math.round(100f * targetHeight / shownHeight));
    }

    public static String build(int width, int height, String src) {
        return src;
    }

    public static String build(int width, int height, int quality, String src) {
        return build(width, height, src);
    }

    public static String build(int x, int y, int width, int height, int quality, String src) {
        return src + "#" + x + "," + y + "," + width + "," + height;
    }

    public static String buildUrl(int width, int height, String src) {
        return build(width, height, src);
    }

    public static String buildUrl(int width, float ratio, int height, String src) {
        return build(width, height, src);
    }

    public static String buildSizedUrl(int width, int height, String src) {
        return build(width, height, src);
    }

    public static String buildScaledUrl(int width, float ratio, int crop, String src) {
        return build(width, (int) (width * ratio), src);
    }

    public static String buildLongImageUrl(int width, float ratio, float maxRatio, int crop, String src) {
        return build(width, (int) (width * maxRatio), src);
    }

    public static String buildThumbUrl(Context context, PaintingPicture picture) {
        return build(picture.width, picture.height, picture.src);
    }
}
