/*
 * Converts dp to pixels and back by the display density, rounding to the nearest pixel; dp2px only
 * forwards to dpToPx.
 */
package app.live.ui;

import android.content.Context;

/** Converts between dp and pixels on the device's screen. */
public class DensityUtil2 {
    public static int dpToPx(Context context, float dp) {
        // At density 1.5, 3 dp gives 4.5, which Math.round makes 5.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int pxToDp(Context context, float px) {
        return Math.round(px / context.getResources().getDisplayMetrics().density);
    }
}
