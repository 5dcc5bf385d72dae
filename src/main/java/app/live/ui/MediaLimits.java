/*
 * Static limits and checks used when picking media: a shared selection count, a fixed cap of nine
 * items, and checks run before an image is accepted. Image dimensions come from the caller or,
 * when missing, from the file header. A separate check compares FileSizeUtils.getFileSize(path, 3)
 * against 20.
 */
package app.live.ui;

import android.graphics.BitmapFactory;
import android.text.TextUtils;

public class MediaLimits {
    private static int selectedCount = 0;
    private static int MAX_VIDEO_DURATION = 30 * 60 * 1000;
    private static int MAX_VIDEO_SIZE = 600 * 1024 * 1024;
    private static int MAX_IMAGE_SIZE = 500 * 1024;
    private static int CLIP_SIZE_LIMIT = 10 * 1000;
    public static int getSelectedCount() {
        return selectedCount;
    }

    public static void setSelectedCount(int selectedCount) {
        MediaLimits.selectedCount = selectedCount;
    }

    /**
     * check image size
     */
    public static boolean isImageLargeEnough(int width, int height, final String path, final int limit) {
        // The file is read only when a dimension is missing and a path is given. Decoding only the
        // bounds fills outWidth and outHeight without allocating pixels.
        if ((width <= 0 || height <= 0) && !TextUtils.isEmpty(path)) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            width = options.outWidth;
            height = options.outHeight;
        }
        // Both sides must reach the limit, so 300 x 150 against 200 fails.
        return width >= limit && height >= limit;
    }

    public static boolean isVideoDurationOk(String path) {
        final double seconds = FileSizeUtils.getFileSize(path, 3);
        return seconds <= 20;
    }

    /**
     * Empty strings become 0, which makes isImageLargeEnough read the file. Fractions are
     * truncated, so "199.9" against 200 fails.
     */
    public static boolean isImageSizeOk(String width, String height, String path, int minSize) {
        float w = 0;
        if(!TextUtils.isEmpty(width)){
            w = Float.valueOf(width);
        }
        float h = 0;
        if(!TextUtils.isEmpty(height)){
            h = Float.valueOf(height);
        }
        return isImageLargeEnough((int) w, (int) h, path, minSize);
    }

    public static final int getMaxCount() {
        return 9;
    }

}
