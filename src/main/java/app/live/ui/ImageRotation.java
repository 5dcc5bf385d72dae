/*
 * getDegree maps a file's EXIF orientation to a turn of 0, 90, 180 or 270 degrees, and rotate
 * applies such a turn to a bitmap, so callers feed one's result to the other.
 */
package app.live.ui;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

/** Turns a photo upright: the rotation its EXIF orientation asks, and the bitmap turned by it. */
public final class ImageRotation {
    private ImageRotation() {
    }

    public static int getDegree(String path) {
        try {
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                // Mirrored, transposed and unknown orientations, and a missing tag, all give 0, so
                // the bitmap is left as it is.
                default:
                    return 0;
            }
        } catch (IOException e) {
            // An unreadable file also counts as upright.
            return 0;
        }
    }

    public static Bitmap rotate(int degree, Bitmap bitmap) {
        if (bitmap == null || degree == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // A new filtered bitmap is made and the caller still owns the source; a 400×300 bitmap
        // turned 90 comes out 300×400.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
