/*
 * Loads drawables by id from the given Resources with a null theme, so the drawables' theme
 * attributes are not resolved against any theme.
 */
package app.live.ui;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

/** Reads drawables from the given resources. */
public class DrawableHelper {
    private final Resources resources;

    public DrawableHelper(Resources resources) {
        this.resources = resources;
    }

    public Drawable getDrawable(int resId) {
        return resources.getDrawable(resId, null);
    }
}
