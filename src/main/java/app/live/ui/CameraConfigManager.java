/*
 * Chooses a camera preview size from the display size, then writes that size, flash, zoom and
 * orientation into the camera's parameters. initFromCamera must run first, since it stores the
 * screen size and chosen preview size that setDesiredParameters reads. Zoom is worked in tenths,
 * capped by optional camera limits, snapped to a listed value and rounded down to the zoom step.
 */
package app.live.ui;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.util.DisplayMetrics;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

final class CameraConfigManager {
  private static final String TAG = CameraConfigManager.class.getSimpleName();

  private static final Pattern commaPattern = Pattern.compile(",");

  private final Context context;
  private Point screenResolution;
  private Point cameraResolution;
  private int previewFormat;
  private String previewFormatName;

  CameraConfigManager(Context context) {
    this.context = context;
  }

  /**
   * Returns the listed value, times ten and truncated, nearest the target; e.g. "1.0, 2.0, 3.0"
   * with target 27 gives 10, 20, 30 at distances 17, 7, 3, so 30. The best starts at 0 and must be
   * strictly closer to be replaced, and one unparseable entry returns the target unchanged.
   */
  private static int findClosestValue(CharSequence ratioString, int targetZoomRatio) {
    String[] split = commaPattern.split(ratioString);
    int tenBiggestRatio = 0;
    for (String ratioStr : split) {
      ratioStr = ratioStr.trim();
      double ratio;
      try {
        ratio = Double.parseDouble(ratioStr);
      } catch (NumberFormatException nfe) {
        return targetZoomRatio;
      }

      int tenDesiredZoom = (int)(10.0 * ratio);
      if (Math.abs(targetZoomRatio - tenDesiredZoom) < Math.abs(targetZoomRatio - tenBiggestRatio)) {
        tenBiggestRatio = tenDesiredZoom;
      }
    }

    return tenBiggestRatio;
  }

  /**
   * With no supported list it falls back to the current preview size; otherwise it drops small or
   * misshaped sizes and returns an exact screen match or else the largest survivor.
   */
  private static Point findBestPreviewSize(Camera.Parameters parameters, Point screenResolution) {
    List<Camera.Size> previewSizeList = parameters.getSupportedPreviewSizes();
    if (previewSizeList == null) {
      Log.w(TAG, StringDecoder.decode(new byte[]{}));
      Camera.Size defaultSize = parameters.getPreviewSize();
      if (defaultSize == null) {
        throw new IllegalStateException(StringDecoder.decode(new byte[]{}));
      }

      return new Point(defaultSize.width, defaultSize.height);
    }

    // Sorting and the removals below work on this copy, not on the list the parameters returned.
    List<Camera.Size> sortedSizeList = new ArrayList<>(previewSizeList);
    // largest sizes first
    Collections.sort(sortedSizeList, new Comparator<Camera.Size>() {
      @Override
      public int compare(Camera.Size lSize, Camera.Size rSize) {
        int lSqSize = lSize.height * lSize.width;
        int rSqSize = rSize.height * rSize.width;
        if(rSqSize < lSqSize){
          return -1;
        }

        if (rSqSize > lSqSize) {
          return 1;
        }

        return 0;
      }
    });

    StringBuilder sb = new StringBuilder();
    Iterator<Camera.Size> iCameraSize = sortedSizeList.iterator();

    while (iCameraSize.hasNext()) {
      Camera.Size camSize = iCameraSize.next();
      sb.append(camSize.width).append('x').append(camSize.height).append(' ');
    }

    AppLog.i(TAG, StringDecoder.decode(new byte[]{}) + sb);
    // The screen aspect is always long side over short side, so it is at least 1 in either
    // orientation.
    boolean portrait = screenResolution.x < screenResolution.y;
    double scrAspect = portrait ? (double)screenResolution.y / (double)screenResolution.x
            : (double)screenResolution.x / (double) screenResolution.y;

    iCameraSize = sortedSizeList.iterator();

    Camera.Size bestCmrSize;
    while(iCameraSize.hasNext()) {
      bestCmrSize = iCameraSize.next();

      int width = bestCmrSize.width;
      int height = bestCmrSize.height;
      final int MIN_PIXEL_COUNT = 320 * 480;

      // Sizes under 320x480 pixels (153600) are dropped; e.g. 320x240 gives 76800 and is removed.
      if(width * height < MIN_PIXEL_COUNT) {
        iCameraSize.remove();
      } else {
        boolean isCmrPortrait = width < height;
        int maybeFlippedWidth = isCmrPortrait ? height : width;
        int maybeFlippedHeight = isCmrPortrait ? width : height;
        // Camera sizes are also normalized to long over short; with a 1920x1080 screen (1.78),
        // 1280x960 (1.33) is off by 0.44, over the 0.15 limit, and removed.
        double aspect = (double)maybeFlippedWidth / (double)maybeFlippedHeight;

        if (Math.abs(aspect - scrAspect) > 0.15) {
          iCameraSize.remove();
        } else if (maybeFlippedWidth == screenResolution.x && maybeFlippedHeight == screenResolution.y) {
          // Normalized sides were compared with screen x and y as given, so a 1920x1080 screen
          // matches a 1080x1920 camera size, which is returned unflipped.
          Point betCmrRes = new Point(width, height);
          AppLog.i(TAG, StringDecoder.decode(new byte[]{}) + betCmrRes);

          return betCmrRes;
        }
      }
    }

    if (!sortedSizeList.isEmpty()) {
      bestCmrSize = sortedSizeList.get(0);
      Point betCmrRes2 = new Point(bestCmrSize.width, bestCmrSize.height);
      AppLog.i(TAG, StringDecoder.decode(new byte[]{}) + betCmrRes2);

      return betCmrRes2;
    } else {
      // When every size was filtered out it falls back to the current preview size, throwing
      // IllegalStateException if there is none.
      Camera.Size defaultCmrRes = parameters.getPreviewSize();
      if (defaultCmrRes == null) {
        throw new IllegalStateException(StringDecoder.decode(new byte[]{}));
      }

      Point betCmrRes2 = new Point(defaultCmrRes.width, defaultCmrRes.height);
      AppLog.i(TAG, StringDecoder.decode(new byte[]{}) + betCmrRes2);

      return betCmrRes2;
    }
  }

  // disable flash
  private void disableFlash(Camera.Parameters parameters) {
    if (parameters.getSupportedFlashModes() != null)
      parameters.set(StringDecoder.decode(new byte[]{}), "off");
  }

  private void setZoom(Camera.Parameters parameters) {
    // A present value that does not parse as true stops zoom handling entirely; a missing value
    // lets it go on.
    String zoomString = parameters.get(StringDecoder.decode(new byte[]{}));
    if (zoomString != null && !Boolean.parseBoolean(zoomString)) {
      return;
    }

    // Target zoom in tenths: 27 means 2.7.
    int tenBiggestZoom = 27;
    String maxZoomString = parameters.get(StringDecoder.decode(new byte[]{}));
    if (maxZoomString != null) {
      try {
        double maxZoom = Double.parseDouble(maxZoomString);
        // E.g. a maximum of 2.0 becomes 20 and caps the target at 20; unparseable values are
        // logged and ignored.
        int tenMaxZoom = (int)(10.0 * maxZoom);
        tenBiggestZoom = Math.min(tenBiggestZoom, tenMaxZoom);
      } catch (NumberFormatException nfe) {
        AppLog.w(TAG, StringDecoder.decode(new byte[]{}) + maxZoomString);
      }
    }

    String intMaxZoomString = parameters.get(StringDecoder.decode(new byte[]{}));
    if (intMaxZoomString != null) {
      try {
        // The integer maximum is compared with the tenths target as is.
        int maxZoom = Integer.parseInt(intMaxZoomString);
        tenBiggestZoom = Math.min(tenBiggestZoom, maxZoom);
      } catch (NumberFormatException nfe) {
        AppLog.w(TAG, StringDecoder.decode(new byte[]{}) + intMaxZoomString);
      }
    }

    String takingPictureZoomMaxString = parameters.get(StringDecoder.decode(new byte[]{}));
    if (takingPictureZoomMaxString != null) {
      // Snapping can raise the target again, e.g. 27 becomes 30 when 3.0 is listed.
      tenBiggestZoom = findClosestValue(takingPictureZoomMaxString, tenBiggestZoom);
    }

    String motZoomStepString = parameters.get(StringDecoder.decode(new byte[]{}));
    if (motZoomStepString != null) {
      try {
        double motZoomStep = Double.parseDouble(motZoomStepString.trim());
        // Applied only when the step in tenths exceeds 1: 0.5 gives 5, and a target of 27 loses 27
        // % 5 = 2, giving 25. Parse failures leave the target alone.
        int tenZoomStep = (int)(10.0 * motZoomStep);
        if (tenZoomStep > 1) {
          tenBiggestZoom -= tenBiggestZoom % tenZoomStep;
        }
      } catch (NumberFormatException nfe) {

      }
    }

    // The decimal zoom, e.g. 25 written as 2.5, is set only when a decimal-style limit was
    // present, and the integer form only when the integer maximum was.
    if (maxZoomString != null || takingPictureZoomMaxString != null) {
      parameters.set("zoom", String.valueOf((double)tenBiggestZoom / 10.0));
    }

    if (intMaxZoomString != null) {
      parameters.set(StringDecoder.decode(new byte[]{}), tenBiggestZoom);
    }
  }

  Point getCameraResolution() {
    return cameraResolution;
  }

  void initFromCamera(Camera camera) {
    Camera.Parameters parameters = camera.getParameters();
    previewFormat = parameters.getPreviewFormat();
    previewFormatName = parameters.get(StringDecoder.decode(new byte[]{}));
    AppLog.d(TAG, StringDecoder.decode(new byte[]{}) + previewFormat
            + '/' + previewFormatName);

    DisplayMetrics metrics = context.getResources().getDisplayMetrics();
    int width = metrics.widthPixels;
    int height = metrics.heightPixels;
    screenResolution = new Point(width, height);

    AppLog.d(TAG, StringDecoder.decode(new byte[]{}) + screenResolution);
    cameraResolution = findBestPreviewSize(parameters, screenResolution);

    AppLog.d(TAG, StringDecoder.decode(new byte[]{}) + screenResolution);
  }

  Point getScreenResolution() {
    return screenResolution;
  }

  void setDesiredParameters(Camera camera) {
    Camera.Parameters parameters = camera.getParameters();
    AppLog.d(TAG, StringDecoder.decode(new byte[]{}) + cameraResolution);
    // Edits to this Parameters object reach the camera only through the setParameters call at the
    // end, so every change must come before it.
    parameters.setPreviewSize(cameraResolution.x, cameraResolution.y);

    disableFlash(parameters);
    setZoom(parameters);
    camera.setDisplayOrientation(90);
    camera.setParameters(parameters);
  }

  int getPreviewFormat() {
    return previewFormat;
  }

  String getPreviewFormatName() {
    return previewFormatName;
  }
}
