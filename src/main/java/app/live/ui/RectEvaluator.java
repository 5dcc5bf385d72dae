package app.live.ui;

import android.animation.TypeEvaluator;
import android.annotation.TargetApi;
import android.graphics.Rect;
import android.os.Build;
import android.support.annotation.RequiresApi;

/**
 *
 * {@link android.animation.TypeEvaluator TypeEvaluator} for
 * for animating between rectangle values. This can be used with
 * {@link android.animation.ObjectAnimator ObjectAnimator} or animations set up by
 * {@link android.animation.ValueAnimator ValueAnimator} or
 * {@link android.animation.ViewPropertyAnimator ViewPropertyAnimator}.
 */
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
@RequiresApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
class RectEvaluator implements TypeEvaluator<Rect> {

    /**
     * When null, a new Rect is returned on every evaluate call. When non-null,
     * mRect is mutated and returned on every evaluate call.
     */
    private Rect mRect;

    /**
     * mRect stays null with this constructor, so every evaluate call returns a new Rect.
     */
    public RectEvaluator() {
    }

    /**
     * This function returns the result of linearly interpolating the start and
     * end Rect values, with <code>fraction</code> representing the proportion
     * between the start and end values. The calculation is a simple parametric
     * calculation on each of the separate components in the Rect objects
     * (left, top, right, and bottom).
     *
     * @param fraction   The fraction from the starting to the ending values
     * @param startValue The start Rect
     * @param endValue   The end Rect
     * @return A linear interpolation between the start and end values, given
     * the <code>fraction</code> parameter.
     */
    @Override
    public Rect evaluate(float fraction, Rect startValue, Rect endValue) {
        // Each edge is interpolated on its own and cut toward zero by the int cast. Example: left
        // 0 to 10 at fraction 0.55 gives 0 + (int) 5.5 = 5. Fractions outside 0 to 1 go past the
        // end values.
        int left = startValue.left + (int) ((endValue.left - startValue.left) * fraction);
        int top = startValue.top + (int) ((endValue.top - startValue.top) * fraction);
        int right = startValue.right + (int) ((endValue.right - startValue.right) * fraction);
        int bottom = startValue.bottom
                + (int) ((endValue.bottom - startValue.bottom) * fraction);
        // This branch returns the same object on every call, so callers must copy it before
        // keeping it.
        if (mRect == null) {
            return new Rect(left, top, right, bottom);
        } else {
            mRect.set(left, top, right, bottom);
            return mRect;
        }
    }
}
