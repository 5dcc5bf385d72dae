/*
 * Records each view's left, top, right and bottom as one Rect under one key before and after a
 * layout change. createAnimator then animates those four int properties of the end view from the
 * old Rect to the new one. No animator is made when either capture is missing or the bounds did
 * not change. Duration, start delay and interpolator are copied onto the animator only when they
 * are set on the transition.
 */
package app.live.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.graphics.Rect;
import android.view.ViewGroup;

/** Moves and resizes a view from its bounds before the change to its bounds after (used below API 19). */
class DownloadStrategy extends OverlayView {
    private static final String PROPNAME_BOUNDS = "android:changeBounds:bounds";

    /**
     * Start and end use the same capture, so both scenes hold comparable Rects under the same key.
     */
    private void captureValues(TransitionValues values) {
        values.values.put(PROPNAME_BOUNDS, new Rect(values.view.getLeft(), values.view.getTop(),
                values.view.getRight(), values.view.getBottom()));
    }

    @Override
    public void captureStartValues(TransitionValues transitionValues) {
        captureValues(transitionValues);
    }

    @Override
    public void captureEndValues(TransitionValues transitionValues) {
        captureValues(transitionValues);
    }

    @Override
    public Animator createAnimator(ViewGroup sceneRoot, TransitionValues startValues, TransitionValues endValues) {
        if (startValues == null || endValues == null) {
            return null;
        }
        Rect start = (Rect) startValues.values.get(PROPNAME_BOUNDS);
        Rect end = (Rect) endValues.values.get(PROPNAME_BOUNDS);
        if (start == null || end == null || start.equals(end)) {
            return null;
        }
        // The animator calls the view's setLeft, setTop, setRight and setBottom each frame. For
        // example, going from (0,0,100,50) to (20,0,220,50) moves the view right and widens it.
        Animator animator = ObjectAnimator.ofPropertyValuesHolder(endValues.view,
                PropertyValuesHolder.ofInt("left", start.left, end.left),
                PropertyValuesHolder.ofInt("top", start.top, end.top),
                PropertyValuesHolder.ofInt("right", start.right, end.right),
                PropertyValuesHolder.ofInt("bottom", start.bottom, end.bottom));
        // A negative value means unset, which leaves the animator's own default in place.
        if (getDuration() >= 0) {
            animator.setDuration(getDuration());
        }
        if (getStartDelay() >= 0) {
            animator.setStartDelay(getStartDelay());
        }
        if (getInterpolator() != null) {
            animator.setInterpolator(getInterpolator());
        }
        return animator;
    }
}
