package app.live.ui;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.IdRes;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.ViewGroup;

/**
 * View calls that work the same on every platform level.
 */
public class ViewHelper {

    @SuppressWarnings("unchecked")
    public static <T extends View> T findChildView(View root, @IdRes int id) {
        return (T) root.findViewById(id);
    }

    public static void getDescendantRect(ViewGroup parent, View descendant, Rect out) {
        out.set(0, 0, descendant.getWidth(), descendant.getHeight());
        parent.offsetDescendantRectToMyCoords(descendant, out);
    }

    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static void setElevation(View view, float elevation) {
        if (view != null) {
            ViewCompat.setElevation(view, elevation);
        }
    }

    public static boolean canScrollVertically(View view, int direction) {
        return view.canScrollVertically(direction);
    }

    public static boolean isAttachedToWindow(View view) {
        return ViewCompat.isAttachedToWindow(view);
    }

    public static void postInvalidateOnAnimation(View view) {
        ViewCompat.postInvalidateOnAnimation(view);
    }

    public static void setFitsSystemWindows(View view, boolean fits) {
        view.setFitsSystemWindows(fits);
    }

    public static void setViewFitsSystem(View view, boolean fits) {
        setFitsSystemWindows(view, fits);
    }

    public static void setScaleX(View view, float scale) {
        view.setScaleX(scale);
    }

    public static void setScaleY(View view, float scale) {
        view.setScaleY(scale);
    }

    public static void setTranslationY(View view, float translationY) {
        view.setTranslationY(translationY);
    }
}
