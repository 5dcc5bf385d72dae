package app.live.ui;

import android.content.Context;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.IOException;

/** Copies an image into the cache for sending, compressed as the image compressor does it. */
public final class FileCopier {
    private FileCopier() {
    }

    public static ImageInfo2 copy(Context context, File source) throws IOException {
        File copy = new ImageCompressor(context).compress(source);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(copy.getPath(), options);
        return new ImageInfo2(copy, options.outWidth, options.outHeight);
    }
}
