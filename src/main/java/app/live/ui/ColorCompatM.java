/*
 * Reads a color or color state list through the Context methods added in API 23, so it must only
 * run there or later.
 */
package app.live.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;

@TargetApi(23)
class ColorCompatM {
    static ColorStateList getColorStateList(Context context, int resId) {
        return context.getColorStateList(resId);
    }

    static int getColor(Context context, int resId) {
        return context.getColor(resId);
    }
}
