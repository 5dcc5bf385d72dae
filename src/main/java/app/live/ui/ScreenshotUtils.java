/*
 * Builds screenshot bitmaps of a player view hierarchy and writes them to disk as PNG. The compose
 * step paints a black canvas, draws a video frame into the video view's bounds, lays the given
 * view's drawing cache over it, and can add an icon and text over a bottom shade.
 * captureScreenshot takes the frame from a TextureView at once, while captureAsync composes inside
 * a callback handed to a GLVideoView. Both searches walk the hierarchy depth-first and use the
 * first match.
 */
package app.live.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import tv.danmaku.videoplayer.core.videoview.GLVideoView;

public class ScreenshotUtils {
   /**
    * The result matches the container size. The passed frame bitmap is recycled after drawing, so
    * the caller must not reuse it.
    */
   public static Bitmap composeScreenshot(int width, int height, View surfaceView, Rect rect, Bitmap bitmap, Drawable icon, String text, DisplayMetrics metrics) {
      Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
      Canvas canvas = new Canvas(result);
      canvas.drawColor(0xFF000000);

      Paint paint = new Paint();
      paint.setAntiAlias(true);
      paint.setFilterBitmap(true);
      paint.setDither(true);
      if (rect != null && bitmap != null) {
         Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
         canvas.drawBitmap(bitmap, src, rect, paint);
         bitmap.recycle();
      }
      // The drawing-cache state is remembered so it can be switched back off for views that are
      // not a SurfaceView.
      boolean hadDrawingCache = surfaceView.isDrawingCacheEnabled();
      if (!hadDrawingCache) {
         surfaceView.setDrawingCacheEnabled(true);
      }

      // A SurfaceView's content is not read from its drawing cache. Other views draw their cache
      // at the origin, over the video frame.
      if (!(surfaceView instanceof SurfaceView)) {
         Bitmap viewBitmap = surfaceView.getDrawingCache();
         if (viewBitmap != null) {
            canvas.drawBitmap(viewBitmap, 0, 0, paint);
         }

         if (!hadDrawingCache) {
            surfaceView.setDrawingCacheEnabled(false);
         }
      }

      // The watermark needs both an icon and non-empty text; otherwise the plain composite is
      // returned.
      if (icon != null && !TextUtils.isEmpty(text)) {
         // Margin is 6 dp. At density 2 that is 12 px, so the icon's bottom sits 12 px above the
         // canvas bottom.
         int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6.0F, metrics);
         int iconTop = canvas.getHeight() - icon.getIntrinsicHeight() - margin;
         int iconBottom = iconTop + icon.getIntrinsicHeight();

         icon.setBounds(margin, iconTop, margin + icon.getIntrinsicWidth(), iconBottom);
         // The shade runs from transparent to roughly half-opaque black over 5 margins, 60 px at
         // density 2. It is drawn before the icon so it lies beneath it.
         GradientDrawable shade = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0, 0x7F000000});
         int shadeHeight = margin * 5;
         int canvasHeight = canvas.getHeight();
         shade.setBounds(0, canvasHeight - shadeHeight, canvas.getWidth(), canvas.getHeight());
         shade.draw(canvas);
         icon.draw(canvas);
         paint.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12.0F, metrics));
         // 0xFFFFFF has zero alpha, so setAlpha must follow; 178 gives about 70 percent opaque
         // white.
         paint.setColor(0xFFFFFF);
         paint.setAlpha(178);
         int textOffset;
         Rect iconBounds;
         if (icon != null) {
            iconBounds = icon.getBounds();
         } else {
            iconBounds = null;
         }

         if (iconBounds == null) {
            textOffset = 0;
         } else {
            // Text starts right of the icon. With margin 12 and a 40 px icon, right is 52 and the
            // offset is 56, so x is 68.
            textOffset = iconBounds.right + margin / 3;
         }

         float textX = (float) (margin + textOffset);
         float bottom = (float) canvas.getHeight();
         float textSize = paint.getTextSize();
         // ascent is negative, so subtracting it moves the baseline down by the ascent's size from
         // a point one text size plus one margin above the bottom.
         canvas.drawText(text, textX, bottom - textSize - paint.ascent() - (float) margin, paint);
         return result;
      }

      return result;
   }

   public static Bitmap captureScreenshot(View container, View surfaceView, Drawable icon, String text, DisplayMetrics metrics) {
      // container must be a ViewGroup. Without a TextureView, only the cache and watermark are
      // composed on black.
      ViewGroup vg = (ViewGroup) container;
      TextureView foundT = findTextureView(vg);
      Rect rect = null;
      Bitmap bitmap = null;
      if (foundT != null) {
         rect = new Rect(foundT.getLeft(), foundT.getTop(), foundT.getRight(), foundT.getBottom());
         // getBitmap copies the TextureView's current frame.
         bitmap = foundT.getBitmap();
      }

      return composeScreenshot(container.getWidth(), container.getHeight(), surfaceView, rect, bitmap, icon, text, metrics);
   }

   public static GLVideoView findGLVideoView(ViewGroup root) {
      int childCount = root.getChildCount();
      for (int i = 0; i < childCount; i++) {
         View childView = root.getChildAt(i);
         if (childView instanceof GLVideoView) {
            return (GLVideoView) childView;
         }

         if (childView instanceof ViewGroup) {
            GLVideoView foundVideoView = findGLVideoView((ViewGroup) childView);
            if (foundVideoView != null) {
               return foundVideoView;
            }
         }
      }

      return null;
   }

   public static void captureAsync(final View container, final View surfaceView, final Drawable icon, final String text, final DisplayMetrics metrics, final BitmapListener listener) {
      // A null listener means nothing is captured. With no GLVideoView, the listener is never
      // called.
      if (listener == null) {
         return;
      } else {
         ViewGroup vg = (ViewGroup) container;
         final GLVideoView glVideoView = findGLVideoView(vg);
         if (glVideoView != null) {
            glVideoView.a(new BitmapListener() {
               @Override
               public void onBitmapReady(Bitmap bitmap) {
                  // The video bounds are read when the callback runs, not when capture was
                  // requested.
                  Rect rect = new Rect(glVideoView.getLeft(), glVideoView.getTop(), glVideoView.getRight(), glVideoView.getBottom());
                  Bitmap composed = composeScreenshot(container.getWidth(), container.getHeight(), surfaceView, rect, bitmap, icon, text, metrics);
                  listener.onBitmapReady(composed);
               }
            });
         }
      }
   }

    private static void closeQuietly(Closeable closeable) {
        // Null is ignored. A close failure is reported and swallowed so it never changes the save
        // result.
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                ErrorReporter.report(e);
            }
        }

    }

    public static boolean saveBitmap(Bitmap bitmap, String path) {
        File file = new File(path);
        FileOutputStream stream = null;
        try {
            // Missing parent directories are created before the stream is opened.
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }

            stream = new FileOutputStream(file);
            // PNG is lossless, so the quality value 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            stream.flush();
            // Returns true once the bytes are flushed. The stream is closed in finally on both
            // paths.
            return true;
        } catch (IOException e) {
            // drop the partially written file
            file.delete();
            return false;
        } finally {
            closeQuietly(stream);
        }
    }

   private static TextureView findTextureView(ViewGroup root) {
      int childCount = root.getChildCount();
      for (int i = 0; i < childCount; i++) {
         View childView = root.getChildAt(i);
         if (childView instanceof TextureView) {
            return (TextureView) childView;
         }

         if (childView instanceof ViewGroup) {
            TextureView foundTexture = findTextureView((ViewGroup) childView);
            if (foundTexture != null) {
               return foundTexture;
            }
         }
      }

      return null;
   }
}
