/*
 * Captures a view as a snapshot that can be passed between screens and rebuilds it as an
 * ImageView, and offers empty hooks that subclasses can override around a shared element
 * transition. captureSnapshot returns a Bundle for an ImageView that has a drawable and no
 * background, and otherwise returns a Bitmap rendered from the view. restoreSnapshot tells the two
 * forms apart by type. Both capture paths cap the bitmap area at maxPixels, scaling width and
 * height by the same factor.
 */
package app.live.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.ImageView;

import java.util.List;
import java.util.Map;

public abstract class SharedElementSnapshot {

  public interface TransitionCallback {
    void onComplete();
  }

  /**
   * Pixel budget of 1024 × 1024 for any snapshot bitmap.
   */
  private static int maxPixels = 1048576;

  private Matrix drawMatrix;

  /**
   * Returns null when the drawable has no positive intrinsic size, which sends captureSnapshot to
   * its view-rendering path. Otherwise the scale keeps the area within maxPixels, so a 2048×1024
   * drawable gets 0.5 and becomes 1024×512.
   */
  private static Bitmap drawableToBitmap(Drawable drawable) {
    int width = drawable.getIntrinsicWidth();
    int height = drawable.getIntrinsicHeight();
    if (width <= 0 || height <= 0) {
      return null;
    }
    float imageScale = Math.min(1, (float) maxPixels / (width * height));
    // An unscaled BitmapDrawable returns its own bitmap instead of a redrawn copy.
    if (drawable instanceof BitmapDrawable && imageScale == 1) {
      return ((BitmapDrawable) drawable).getBitmap();
    }
    int bitmapWidth = (int) (width * imageScale);
    int bitmapHeight = (int) (height * imageScale);
    Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bitmap);
    Rect oldBounds = drawable.getBounds();
    int left = oldBounds.left;
    int top = oldBounds.top;
    int right = oldBounds.right;
    int bottom = oldBounds.bottom;
    // Drawing uses the drawable's bounds, so they are set to the bitmap size and then restored,
    // leaving the drawable as it was.
    drawable.setBounds(0, 0, bitmapWidth, bitmapHeight);
    drawable.draw(canvas);
    drawable.setBounds(left, top, right, bottom);
    return bitmap;
  }

  public Parcelable captureSnapshot(View view, Matrix matrix, RectF bounds) {

    if (view instanceof ImageView) {
      ImageView imageView = (ImageView) view;
      Drawable drawable = imageView.getDrawable();
      Drawable background = imageView.getBackground();
      // The Bundle form holds only the drawable, so views with a background go through full view
      // rendering instead.
      if (drawable != null && background == null) {
        Bitmap bitmap = drawableToBitmap(drawable);
        if (bitmap != null) {
          Bundle bundle = new Bundle();
          bundle.putParcelable("sharedElement:snapshot:bitmap", bitmap);
          bundle.putString("sharedElement:snapshot:imageScaleType", imageView.getScaleType().toString());
          // The matrix is stored only for the MATRIX scale type, and restoreSnapshot reads it only
          // in that case.
          if (imageView.getScaleType() == ImageView.ScaleType.MATRIX) {
            Matrix m = imageView.getImageMatrix();
            float[] values = new float[9];
            m.getValues(values);
            bundle.putFloatArray("sharedElement:snapshot:imageMatrix", values);
          }
          return bundle;
        }
      }
    }

    // Bounds of 2000×1000 give a scale of 0.524288 and a 1048×524 bitmap; empty bounds return
    // null.
    int width = Math.round(bounds.width());
    int height = Math.round(bounds.height());
    Bitmap bitmap = null;
    if (width > 0 && height > 0) {
      float scale = Math.min(1, (float) maxPixels / (width * height));
      width = (int) (scale * width);
      height = (int) (scale * height);
      // Reused across calls and fully overwritten by set, so no transform carries over between
      // captures.
      if (drawMatrix == null) {
        drawMatrix = new Matrix();
      }
      drawMatrix.set(matrix);
      // The translation comes first so the bounds' top-left lands at the bitmap origin in unscaled
      // units, and the scale then shrinks the result to fit.
      drawMatrix.postTranslate(-bounds.left, -bounds.top);
      drawMatrix.postScale(scale, scale);
      bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
      Canvas canvas = new Canvas(bitmap);
      canvas.concat(drawMatrix);
      view.draw(canvas);
      return bitmap;
    }
    return null;
  }

  public View restoreSnapshot(Context context, Parcelable captureSnapshot) {
    if (captureSnapshot instanceof Bundle) {
      Bundle bundle = (Bundle) captureSnapshot;
      Bitmap bitmap = bundle.getParcelable("sharedElement:snapshot:bitmap");
      if (bitmap == null) {
        return null;
      }
      ImageView imageView = new ImageView(context);
      imageView.setImageBitmap(bitmap);
      // Relies on the stored toString matching the enum constant name.
      imageView.setScaleType(ImageView.ScaleType.valueOf(bundle.getString("sharedElement:snapshot:imageScaleType")));
      if (imageView.getScaleType() == ImageView.ScaleType.MATRIX) {
        float[] values = bundle.getFloatArray("sharedElement:snapshot:imageMatrix");

        Matrix matrix = new Matrix();
        matrix.setValues(values);
        imageView.setImageMatrix(matrix);
      }
      return imageView;
    } else if (captureSnapshot instanceof Bitmap) {
      Bitmap bitmap = (Bitmap) captureSnapshot;
      ImageView imageView = new ImageView(context);
      imageView.setImageBitmap(bitmap);
      return imageView;
    }
    return null;
  }

  public void onSharedViewsSelected(List<View> sharedViewSnapshots) {
  }

  public void onTransitionReady(List<String> names, List<View> sharedViews, TransitionCallback callback) {
    // The default completes at once; an override takes over the duty of calling onComplete.
    callback.onComplete();
  }


  public void onSharedElementsStart(List<String> names, List<View> sharedViews,
      List<View> sharedViewSnapshots) {

  }

  public void onNamesMapped(List<String> names, Map<String, View> namesToView) {

  }

  public void onSharedElementsEnd(List<String> names, List<View> sharedViews,
      List<View> sharedViewSnapshots) {

  }
}
