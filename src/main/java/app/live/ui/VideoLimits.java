/*
 * Holds static selection limits for media and checks whether an image or video file may be used.
 */
package app.live.ui;

import android.graphics.BitmapFactory;

public class VideoLimits {
    private static int minFileSize  = 500 * 1024;
    private static int maxFileSize  = 600 * 1024 * 1024;
    private static int minDuration  = 10 * 1000;
    private static int maxDuration  = 30 * 60 * 1000;
    private static int currentLimit = 0;

    public static int getCurrentLimit() {
        return currentLimit;
    }

    public static void setCurrentLimit(int currentLimit) {
        VideoLimits.currentLimit = currentLimit;
    }

    public static final int getMaxSelectCount() {
        return 9;
    }

    /**
     * Dimensions of 0 or less are read from the file header only. A file that cannot be decoded
     * yields a negative size and fails the 200-pixel minimum.
     */
    public static boolean isValidImage(int width, int height, String filePath) {
        if (width <= 0 || height <= 0) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, options);
            width = options.outWidth;
            height = options.outHeight;
        }
        return !(FileSizeUtils.getFileSize(filePath, 3) > 20.0 || width < 200 || height < 200);
    }

    public static boolean isValidVideo(String filePath, long duration) {
        double fileSize = FileSizeUtils.getFileSize(filePath, 1);
        // All bounds are inclusive. The size that FileSizeUtils reports for unit 1 must lie
        // between minFileSize and maxFileSize, and the duration must lie between 10000 and
        // 1800000.
        return !(fileSize > maxFileSize || fileSize < minFileSize || duration < minDuration || duration > maxDuration);
    }

}
