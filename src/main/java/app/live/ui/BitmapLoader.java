/*
 * Produces bitmaps in two ways. loadBitmap puts the url and size hints into a Bundle, hands it to
 * a Router3 call and casts whatever comes back. decodeSampled reads a local file with
 * BitmapFactory in two passes: it first measures the image bounds, then decodes with the chosen
 * sample size. The single-size overload uses the same value for both dimensions.
 */
package app.live.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * 通过路由加载 Bitmap
 *
 */
public class BitmapLoader {

    private static final String keyUrl = StringDecoder.decode(new byte[] {});
    private static final String keyWidth = StringDecoder.decode(new byte[] {});
    private static final String keyHeight = StringDecoder.decode(new byte[] {});
    private static final String keyScale = StringDecoder.decode(new byte[] {});
    private static final String keyType = StringDecoder.decode(new byte[] {});

    /**
     * Returns null for a null or empty url without calling the router. Width and height are added
     * only when positive, while scale is always added.
     */
    public static Bitmap loadBitmap(String url, int width, int height, int scale) {
        if (TextUtils.isEmpty(url)) return null;
        Bundle args = new Bundle();
        args.putString(StringDecoder.decode(new byte[] {}), url);
        if (width > 0) args.putInt(StringDecoder.decode(new byte[] {}), width);
        if (height > 0) args.putInt(StringDecoder.decode(new byte[] {}), height);
        args.putInt(StringDecoder.decode(new byte[] {}), scale);
        return (Bitmap) Router3.getInstance().withExtras(args).call(StringDecoder.decode(new byte[] {}));
    }

    /** Decodes the image file at path, sampled down by a power of two while it stays at least width x height. */
    public static Bitmap decodeSampled(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass only fills outWidth and outHeight, so no pixel memory is allocated while
        // the sample size is chosen.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Example: a 4000x3000 file with a 1000x700 target. At sample 1, 2000>=1000 and 1500>=700,
        // so it becomes 2. Then 1000>=1000 and 750>=700, so it becomes 4. At 8, 500<1000 stops the
        // loop, giving a 1000x750 decode. A non-positive width or height keeps the sample at 1.
        while (width > 0 && height > 0 && options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        // The flag must be cleared, or the second decode would again return no bitmap.
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    public static Bitmap decodeSampled(String path, int size) {
        return decodeSampled(path, size, size);
    }
}
