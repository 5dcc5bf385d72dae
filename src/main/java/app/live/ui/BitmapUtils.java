/*
 * Decodes images from content URIs, blurs, rescales and compresses bitmaps, and writes them to
 * files. In cacheUriBitmap, loadBitmap decodes the image and shrinkToKb cuts its pixel count when
 * a quality-100 JPEG is too big. saveBitmapToCache then lowers JPEG quality through
 * compressToByteArray, recycles the bitmap and writes a randomly named file in an external cache
 * subfolder. The methods share no mutable state, and most I/O failures become a null or false
 * result after being logged or reported.
 */
package app.live.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.renderscript.Allocation;
import android.renderscript.Allocation.MipmapControl;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.Log;

import com.bonree.agent.android.instrumentation.Instrumented;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

@Instrumented
public class BitmapUtils {
    private static final String tag = StringDecoder.decode(new byte[]{});

    @TargetApi(18)
    public static Bitmap blur(Context context, Bitmap sentBitmap) {
        Bitmap bitmap = sentBitmap.copy(sentBitmap.getConfig(), true);
        RenderScript rs = RenderScript.create(context);
        Allocation input = Allocation.createFromBitmap(rs, sentBitmap, MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
        Allocation output = Allocation.createTyped(rs, input.getType());
        ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        script.setRadius(10.0F);
        script.setInput(input);
        script.forEach(output);
        output.copyTo(bitmap);
        input.destroy();
        output.destroy();
        return bitmap;
    }

    /**
     * Decodes at full resolution as RGB_565, two bytes per pixel instead of four, dithered to hide
     * banding. Returns null if the URI cannot be opened or read, or if the data is not a decodable
     * image.
     */
    public static Bitmap loadBitmap(Context context, Uri uri) {
        Bitmap bitmap = null;
        InputStream in = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            options.inDither = true;
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            in = context.getContentResolver().openInputStream(uri);
            bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
        } catch (FileNotFoundException e) {
            Log.d("", StringDecoder.decode(new byte[]{}) + e.getMessage().toString());
        } catch (IOException e) {
            Log.d("", StringDecoder.decode(new byte[]{}) + e.getMessage().toString());
        }
        return bitmap;
    }

    /**
     * Stretches each axis independently to the target after raising it to at least 470 × 293. For
     * example, a 940 × 586 source asked for 400 × 250 becomes 470 × 293, a factor of 0.5 on both
     * axes. On OutOfMemoryError the input itself is returned unscaled.
     */
    public static Bitmap resizeBitmap(Bitmap bitmap, double newWidth, double newHeight) {
        Bitmap background;
        if (newWidth < 470.0d) {
            newWidth = 470.0d;
        }
        if (newHeight < 293.0d) {
            newHeight = 293.0d;
        }
        float width = bitmap.getWidth();
        float height = bitmap.getHeight();
        Log.d("", StringDecoder.decode(new byte[]{}) + width + "" + height + StringDecoder.decode(new byte[]{}) + newWidth + "" + newHeight);
        Matrix matrix = new Matrix();
        matrix.postScale(((float) newWidth) / width, ((float) newHeight) / height);
        try {
            background = Bitmap.createBitmap(bitmap, 0, 0, (int) width, (int) height, matrix, true);
        } catch (OutOfMemoryError e) {
            ErrorLogger.logError(StringDecoder.decode(new byte[]{}), e.getMessage().toLowerCase());
            background = bitmap;
        }
        return background;
    }

    /**
     * Scales both axes by the same factor, so 0.5 turns 800 × 600 into 400 × 300. The input is
     * recycled, so only the returned bitmap is usable afterwards.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, float scaleAt) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale(scaleAt, scaleAt);
        Bitmap scaledBmp = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        // createBitmap can return the source itself when the matrix changes nothing, such as a
        // factor of 1; recycling it then would destroy the result.
        if (bitmap != null && !bitmap.equals(scaledBmp) && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return scaledBmp;
    }

    /**
     * If the quality-100 JPEG exceeds the aim, each side is divided by the square root of
     * size/aim, which cuts the pixel count by that ratio. With kb 150 the aim is 300; a 1200 KB
     * JPEG gives ratio 4, and 2000 × 1500 becomes 1000 × 750. A null bitmap is returned as is.
     */
    public static Bitmap shrinkToKb(Bitmap bitmap, int kb) {
        // aim at twice the target size, at most 500 KB
        int aim = (kb * 2 > 500) ? 500 : kb * 2;
        if (bitmap == null) return bitmap;
        ByteArrayOutputStream baso = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baso);
        byte[] array = baso.toByteArray();
        double size = array.length / 1024;
        Log.d("", StringDecoder.decode(new byte[]{}) + size + "");
        if (size > aim) {
            double ratio = size / aim;

            bitmap = resizeBitmap(bitmap, bitmap.getWidth() / Math.sqrt(ratio), bitmap.getHeight() / Math.sqrt(ratio));
        }
        return bitmap;
    }

    /**
     * Subfolder of the external cache directory, not created here; returns null when external
     * storage is unavailable.
     */
    private static File cacheDir(Context context) {
        File extCacheDir = context.getExternalCacheDir();
        if (extCacheDir == null) return null;
        return new File(extCacheDir.getAbsolutePath() + StringDecoder.decode(new byte[]{}));
    }

    /**
     * Returns null for a null or recycled bitmap, a missing external cache, a UUID name that
     * already exists, or a failed write. Otherwise it returns the new file holding the JPEG bytes.
     */
    public static File saveBitmapToCache(Context context, Bitmap bitmap, int sizeKb) {
        File cacheDir = cacheDir(context);
        if (bitmap == null || bitmap.isRecycled() || cacheDir == null) {
            return null;
        }
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        File cacheUri = new File(cacheDir, UUID.randomUUID().toString());
        if (cacheUri.exists()) {
            return null;
        }
        // Passing true recycles the caller's bitmap here, before the write, so it is gone even if
        // saving fails.
        byte[] bitmapBytes = compressToByteArray(bitmap, sizeKb, true);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(cacheUri);
            fos.write(bitmapBytes);
            return cacheUri;
        } catch (FileNotFoundException e) {
            ErrorReporter.report(e);
            return null;
        } catch (IOException e2) {
            ErrorReporter.report(e2);
            return null;
        } finally {
            if (fos != null) {
                try {
                    fos.flush();
                    fos.close();
                } catch (IOException e3) {
                    ErrorReporter.report(e3);
                }
            }
        }
    }

    /**
     * shrinkToKb only brings the image near twice sizeKb, and compressToByteArray does the rest. A
     * URI that fails to load gives null, because both later steps pass null through.
     */
    public static File cacheUriBitmap(Context context, Uri uri, int sizeKb) {
        Bitmap bitmap = loadBitmap(context, uri);
        bitmap = shrinkToKb(bitmap, sizeKb);
        return saveBitmapToCache(context, bitmap, sizeKb);
    }

    /**
     * PNG is lossless, so the quality of 100 has no effect. Open failures are reported rather than
     * thrown, and nothing tells the caller whether the write worked.
     */
    public static void saveBitmapAsPng(Context context, Bitmap bitmap, String path) {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(path);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (FileNotFoundException e) {
            ErrorReporter.report(e);
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e2) {
                    ErrorReporter.report(e2);
                }
            }
        }
    }

    /**
     * inJustDecodeBounds reads only the header, so no pixel memory is allocated. A header that
     * cannot be decoded leaves both sides at -1, which fails any non-negative minimum.
     */
    public static boolean isImageSizeAtLeast(Context context, Uri uri, int minWidthPx, int minHeightPx) {
        int width = 0, height = 0;
        try {
            InputStream in = context.getContentResolver().openInputStream(uri);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            options.inDither = true;
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            width = options.outWidth;
            height = options.outHeight;
            Log.d("", StringDecoder.decode(new byte[]{}) + width);
            Log.d("", StringDecoder.decode(new byte[]{}) + height);
        } catch (FileNotFoundException e) {
            //File not found
            return false;
        } catch (IOException e2) {
            //Io exception
            return false;
        } catch (NullPointerException e3) {
            // These cases log a warning with the URI, while file and I/O errors return false
            // silently.
            ErrorLogger.logWarning("Uri", uri + ":" + e3.getMessage());
            return false;
        } catch (IllegalArgumentException e4) {
            ErrorLogger.logWarning("Uri", uri + ":" + e4.getMessage());
            return false;
        }
        return (width >= minWidthPx && height >= minHeightPx);
    }

    public static byte[] compressToByteArray(Bitmap bitmap, int sizeKb, boolean recycleAfterCompression) {
        int maxSize = sizeKb * 1024;
        if (bitmap == null) return null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 95;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        byte[] array = baos.toByteArray();
        int size = array.length;
        while (size > maxSize) {
            // The step follows the overshoot: above ten times the limit quality drops 50, above
            // twice it drops 20, otherwise 5. For sizeKb 100, 1.5 MB at quality 95 moves to 45,
            // then 300 KB at 45 moves to 25, then 150 KB at 25 moves to 20.
            if (size > maxSize * 10) quality -= 50;
            else if (size > maxSize * 2) quality -= 20;
            else quality -= 5;
            // Breaking before recompressing keeps the previous output in the stream, which may
            // still exceed the limit. With sizeKb 0, quality goes 95, then 45, then -5 stops the
            // loop and the quality-45 bytes are returned.
            if (quality <= 0) break;
            baos.reset(); // in order to write on the same stream without losing memory.
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            array = baos.toByteArray();
            size = array.length;
            Log.d("", StringDecoder.decode(new byte[]{}) + quality + "%");
            Log.d("", StringDecoder.decode(new byte[]{}) + size / 1024 + "");
        }
        if (recycleAfterCompression) {
            bitmap.recycle();
        }
        byte[] result = baos.toByteArray();
        try {
            baos.close();
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
        return result;
    }
}
