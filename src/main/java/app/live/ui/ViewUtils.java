/*
 * Static helpers that each pass one view, color, text or size call straight to the Android
 * framework. The class keeps no state, and no helper depends on another being called first.
 */
package app.live.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.IdRes;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Small helpers for views: lookups, colors, sizes and marked-up text.
 */
public final class ViewUtils {
    /**
     * The private constructor keeps the class from being instantiated.
     */
    private ViewUtils() {
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T findChildView(View root, @IdRes int id) {
        // The cast is unchecked, so a T that does not match the found view fails with a
        // ClassCastException where the caller assigns the result, not here; a missing id yields
        // null.
        return (T) root.findViewById(id);
    }

    public static void setBackground(View view, Drawable background) {
        view.setBackground(background);
    }

    public static int getColor(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }

    /** The color of a color resource; 0 (no resource) gives 0. */
    public static int resolveColor(Context context, int colorRes) {
        // 0 is not a valid resource id, so it returns 0 without attempting a resource lookup.
        return colorRes == 0 ? 0 : getColor(context, colorRes);
    }

    /** Text with simple HTML marks (e.g. a colored price) applied. */
    public static Spanned formatText(String text) {
        return Html.fromHtml(text);
    }

    public static boolean isShown(View view) {
        // Null counts as not shown, and so do INVISIBLE and GONE; the parents' visibility is not
        // checked.
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    public static float dpToPx(Context context, float dp) {
        // The result is an unrounded float: 16 dp at display density 2.0 gives 32.0 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static void removeGlobalLayoutListener(View view, ViewTreeObserver.OnGlobalLayoutListener listener) {
        // Pass the same listener instance that was added, or nothing is removed.
        view.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
    }

}
