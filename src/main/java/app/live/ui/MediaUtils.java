/*
 * Static helpers for image files and geometry. They cover the GPU texture limit (queried once and
 * cached), EXIF rotation, aspect-ratio rectangle fitting, file type from header bytes or
 * extension, MediaStore registration, and reading an already-decoded bitmap from the image
 * pipeline. The methods share no state except the cached texture size, and none of them needs
 * another to be called first.
 */
package app.live.ui;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.opengl.GLES10;
import android.os.Build;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.facebook.imagepipeline.request.ImageRequest;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class MediaUtils {

  /**
   * Cached texture limit. Zero means not yet known, so it is queried again on each call until a
   * non-zero value is stored.
   */
  private static int maxTextureSize = 0;

  public static int getMaxTextureSize() {
    if (maxTextureSize == 0) {
      // 2048 stays as the fallback when no GL context can answer the query
      int[] maxSize = new int[]{2048};
      GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, maxSize, 0);
      maxTextureSize = maxSize[0];
    }
    return maxTextureSize;
  }

  /**
   * Ceiling division for positive ints. For example, 10/4 gives 1+9/4 = 3, and 8/4 gives 1+7/4 =
   * 2. With x = 0, Java's truncation of -1/y to 0 makes the result 1. y must not be 0.
   */
  public static int divideRoundUp(int x, int y) {
    return 1 + (x - 1) / y;
  }

  /**
   * Reads the MSCALE_X cell from the matrix's nine values. This equals the horizontal scale only
   * when the matrix has no rotation or skew.
   */
  static float getScaleX(Matrix mtx) {
    float[] values = new float[9];
    mtx.getValues(values);
    return values[Matrix.MSCALE_X];
  }

  /**
   * Maps the EXIF orientation tag to clockwise degrees. Mirrored or transposed orientations, and a
   * missing tag, fall through to 0.
   */
  public static int getExifRotation(File imageFile) throws IOException {
    int rotation;
    ExifInterface exif = new ExifInterface(imageFile.getAbsolutePath());

    switch (exif.getAttributeInt(StringDecoder.decode(new byte[]{}),
      ExifInterface.ORIENTATION_NORMAL)) {
      case ExifInterface.ORIENTATION_ROTATE_90:
        rotation = 90;
        break;

      case ExifInterface.ORIENTATION_ROTATE_180:
        rotation = 180;
        break;

      case ExifInterface.ORIENTATION_ROTATE_270:
        rotation = 270;
        break;

      case ExifInterface.ORIENTATION_NORMAL:
      default:
        rotation = 0;
    }
    return rotation;
  }

  /**
   * Returns the largest rectangle inside `inside` that has `outside`'s aspect ratio, centred. For
   * example, with inside 400x300 and outside 100x100, inside is wider, so scale = 100/300. The
   * width becomes 100/scale = 300 and dx = (400-300)/2 = 50, which gives a 300x300 rectangle
   * starting 50 in from the left.
   */
  public static RectF centerInside(RectF inside, RectF outside) {
    float scale, dx = 0, dy = 0;

    if ((1.f * inside.width() / inside.height())
      > (1.f * outside.width() / outside.height())) {
      scale = 1f * outside.height() / inside.height();
      dx = (inside.width() - outside.width() / scale) / 2;
    } else {
      scale = 1f * outside.width() / inside.width();
      dy = (inside.height() - outside.height() / scale) / 2;
    }

    float left = dx + inside.left;
    float top = dy + inside.top;
    return new RectF(left, top,
      left + outside.width() / scale,
      top + outside.height() / scale);
  }

  /**
   * Returns the text after the last dot, so "a.tar.gz" gives "gz". A path with no dot gives "".
   */
  public static String getExtension(String path) {
    String ext;
    int i = path.lastIndexOf('.');

    if (i < 0) {
      ext = "";
    } else {
      ext = path.substring(i + 1, path.length());
    }
    return ext;
  }

  /**
   * On API level 19 exactly, the file is handed to MediaScannerConnection with a wildcard MIME
   * type. Every other version broadcasts an intent carrying the file Uri instead.
   */
  public static void scanMediaFile(Context context, File file) {
    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
      MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, new
        String[]{"*/*"}, null);
    } else {
      context.sendBroadcast(new Intent(StringDecoder.decode(new byte[]{}), Uri.fromFile(file)));
    }
  }

  public static void insertImage(Context context, File file, long timeTaken, String title) {
    // A timeTaken of zero or below means unknown, so the insert time is used in its place.
    long dateAdd = timeTaken > 0 ? timeTaken : System.currentTimeMillis();
    ContentValues values = buildContentValues(file);
    values.put(StringDecoder.decode(new byte[]{}), dateAdd);
    values.put(StringDecoder.decode(new byte[]{}), 0);
    values.put(StringDecoder.decode(new byte[]{}), 0);
    values.put(StringDecoder.decode(new byte[]{}), title);
    context.getApplicationContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
  }

  /**
   * Fills the values shared by image inserts: the file name twice, the current time twice, the
   * absolute path, and the byte length.
   */
  private static ContentValues buildContentValues(File file) {
    long currentTimeSeconds = System.currentTimeMillis();

    ContentValues cv = new ContentValues();
    cv.put(StringDecoder.decode(new byte[]{}), file.getName());
    cv.put(StringDecoder.decode(new byte[]{}), file.getName());
    cv.put(StringDecoder.decode(new byte[]{}), currentTimeSeconds);
    cv.put(StringDecoder.decode(new byte[]{}), currentTimeSeconds);
    cv.put(StringDecoder.decode(new byte[]{}), file.getAbsolutePath());
    cv.put(StringDecoder.decode(new byte[]{}), file.length());
    return cv;
  }

  @NonNull
  public static String getImageType(File file) {
    String imgType = "";
    // Only a full 10-byte read is examined. A shorter file or a read error (l = -1) falls straight
    // back to the extension.
    byte[] b = new byte[10];
    int l;
    try {
      try (FileInputStream input = new FileInputStream(file)) {
        l = input.read(b);
      }
    } catch (Exception e) {
      l = -1;
    }

    if (l == 10) {
      // PNG is matched on bytes 1–3 because its first signature byte is not a letter. JPG is
      // matched on bytes 6–9, after the JPEG marker bytes.
      if (b[0] == 71 && b[1] == 73 && b[2] == 70) {
        // "GIF"
        imgType = "GIF";
      } else if (b[1] == 80 && b[2] == 78 && b[3] == 71) {
        // "PNG"
        imgType = "PNG";
      } else if (b[6] == 74 && b[7] == 70 && b[8] == 73 && b[9] == 70) {
        // "JPG"
        imgType = "JPG";
      }
    }

    if (!TextUtils.isEmpty(imgType)) {
      return imgType;
    }
    return getSuffix(file.getPath());
  }

  @NonNull
  private static String getSuffix(String filePath) {
    String suffix = "";
    int lastIndexOfDot = filePath.lastIndexOf('.');
    if (lastIndexOfDot >= 0) {
      suffix = filePath.substring(lastIndexOfDot + 1);
    }
    return suffix;
  }

  /**
   * Does not wait for decoding. It takes whatever result the data source holds at call time and
   * returns null when there is none or when the image is not a bitmap. The data source is closed
   * on every path by the finally block.
   */
  public static Bitmap loadBitmap(String uri) {
    Bitmap bitmap = null;
    DataSource2<CloseableReference<CloseableImage>> dataSource = Fresco.getImagePipeline().fetchDecodedImage(ImageRequest.fromUri(uri), null);

    try {
      CloseableReference<CloseableImage> placeholderImageRef = dataSource.getResult();

      if (placeholderImageRef == null) {
        return null;
      }
      CloseableImage closeableImage = placeholderImageRef.get();
      if (closeableImage instanceof CloseableBitmap) {
        bitmap = ((CloseableBitmap) closeableImage).getUnderlyingBitmap();
      } else {
        return null;
      }

    } finally {
      dataSource.close();
    }
    return bitmap;
  }

  /**
   * The opposite of centerInside: it grows `inside` symmetrically until it has `outside`'s aspect
   * ratio. For example, 400x300 against a 1:1 outside gives h = 400, so top and bottom each move
   * out by 50.
   */
  public static RectF expandToAspect(RectF inside, RectF outside) {
    float insideAspect = inside.width() / inside.height();
    float outsideAspect = outside.width() / outside.height();
    RectF rect = new RectF();

    if (insideAspect > outsideAspect) {
      float h = inside.width() / outsideAspect;
      rect.set(inside.left, inside.top - (h - inside.height()) / 2, inside.right,
              inside.bottom + (h - inside.height()) / 2);
    } else {
      float w = inside.height() * outsideAspect;
      rect.set(inside.left - (w - inside.width()) / 2, inside.top, inside.right +
              (w - inside.width()) / 2, inside.bottom);
    }
    return rect;
  }
}
