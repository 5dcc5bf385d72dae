/*
 * Keeps process-wide static display settings that loadConfig fills from integer resources and the
 * screen's display metrics; both presenters call it from attach, and each later call overwrites
 * the values for every reader. Until the first call the field initializers apply, so screenWidth
 * is 0.
 */
package app.live.ui;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

public class DanmakuConfig {
  public static float speedFactor;
  public static float densityScaleX = 1.0f;
  public static float densityScaleY = 1.0f;
  public static int screenWidth = 0;
  public static int screenHeight = 0;
  public static int defaultAlpha = 0xCC;
  public static final LoadCallback<Integer> sparseCache = new LoadCallback<>();

  public static int topLimit = 0;
  public static int bottomLimit = 0;
  public static float scrollSpeed = 3.0f;
  public static float rollSpeed = 3.0f;
  public static long durationMs = 0;

  private final static String configKey
      = StringDecoder.decode(new byte[]{});

  /**
   * Any exception from the lookup, such as a missing resource id, yields def instead.
   */
  private static int getIntOrDefault(Resources res, int resId, int def) {
    try {
      return res.getInteger(resId);
    } catch (Exception e) {
    }
    return def;
  }

  public static void loadConfig(Context context) {
    Resources res = context.getResources();
    topLimit = getIntOrDefault(res, 2131361803, 0);
    bottomLimit = getIntOrDefault(res, 2131361802, 0);
    durationMs = getIntOrDefault(res, 2131361810, 6000);
    int duration = getIntOrDefault(res, 2131361811, 10);
    // Float division: the default 10 gives 1 / 10 / 38, about 0.00263, and a resource value of 0
    // gives Infinity rather than an exception.
    speedFactor = 1.0f / duration / 38.0f;

    Resources resources = context.getResources();
    if (resources != null) {
      DisplayMetrics displayMetrics = resources.getDisplayMetrics();
      if (displayMetrics != null) {
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        // A density of 3.0 gives 1.5 * 3.0 = 4.5.
        scrollSpeed = 1.5f * displayMetrics.density;
        // A 480 dpi screen gets scale 2 and a 320 dpi screen gets 1; both branches assign, so a
        // later call can lower the scale again.
        if (displayMetrics.densityDpi >= 400) {
          densityScaleX = 2.f;
          densityScaleY = 2.f;
        } else {
          densityScaleX = 1.f;
          densityScaleY = 1.f;
        }
      }
    }

    defaultAlpha = 0xCC;
  }
}
