/*
 * Loads a drawable by resource id through Context.getDrawable, which exists only from API 21,
 * hence the API-level annotations.
 */
package app.live.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.RequiresApi;

@RequiresApi(api = 21)
@TargetApi(21)
class DrawableUtils {
    public static Drawable getDrawableById(Context context, int resId) {
        return context.getDrawable(resId);
    }
}
