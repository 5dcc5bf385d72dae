/*
 * Builds resized image urls through the ImageResizer from ImageRequestFactory. buildImageUrl
 * converts a fixed 120x160 dp box to pixels with the screen density, using 2.0 when the context is
 * null, which gives 240x320.
 */
package app.live.ui;

import android.content.Context;

/**
 * 按屏幕密度生成缩放后的图片地址
 *
 */
public class ImageUrlBuilder {

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel, for example 1.5 * 120 = 180.
     */
    private static int dpToPx(int dp, float density) {
        return (int) (0.5f + density * dp);
    }

    private static ImageResizer imageService() {
        return ImageRequestFactory.getInstance();
    }

    public static String buildImageUrl(Context context, String url) {
        float density = context == null ?
                2.0f : context.getResources().getDisplayMetrics().density;
        return buildScaledUrl(url, dpToPx(120, density), dpToPx(160, density));
    }

    public static String buildScaledUrl(String url, int width, int height) {
        return imageService().buildUrl(
                ImageResizer.Request.create(url, width, height, true));
    }

}
