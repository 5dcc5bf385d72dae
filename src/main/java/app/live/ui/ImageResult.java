package app.live.ui;

import android.graphics.Bitmap;

import java.io.File;

/**
 * One loaded picture of the image viewer: the file it came from and its decoded bitmap.
 */
public class ImageResult {
    public final File file;
    public final Bitmap bitmap;

    public ImageResult(File file, Bitmap bitmap) {
        this.file = file;
        this.bitmap = bitmap;
    }
}
