/*
 * Base class for view animations that share one AnimatorSet per instance. Subclasses fill the set
 * in animateView, and startOn resets the target before calling animateView. start then applies the
 * stored duration and starts the set.
 */
package app.live.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.view.View;
import android.view.animation.Interpolator;

public abstract class BaseAnimator {
    private AnimatorSet animatorSet = new AnimatorSet();
    /**
     * Kept in a field and pushed to the set only in runAnimation, whereas the interpolator and the
     * start delay go to the set immediately.
     */
    private long duration = 1000;

    protected abstract void animateView(View view);

    public BaseAnimator setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public BaseAnimator addListener(Animator.AnimatorListener listener) {
        animatorSet.addListener(listener);
        return this;
    }

    public BaseAnimator setInterpolator(Interpolator interpolator) {
        animatorSet.setInterpolator(interpolator);
        return this;
    }

    public BaseAnimator setStartDelay(long delay) {
        getAnimatorSet().setStartDelay(delay);
        return this;
    }

    public BaseAnimator startOn(View target) {
        resetViewState(target);
        animateView(target);
        return this;
    }

    public void runAnimation() {
        animatorSet.setDuration(duration);
        animatorSet.start();
    }

    public AnimatorSet getAnimatorSet() {
        return animatorSet;
    }

    public void start() {
        runAnimation();
    }

    public void resetViewState(View target) {
        target.setAlpha(1);
        target.setScaleX(1);
        target.setScaleY(1);
        target.setTranslationX(0);
        target.setTranslationY(0);
        target.setRotation(0);
        target.setRotationY(0);
        target.setRotationX(0);
        // The pivot moves to the centre of the measured size, so a 200 by 100 pixel view gets
        // (100, 50); a view that has not been measured gets (0, 0).
        target.setPivotX(target.getMeasuredWidth() / 2.0f);
        target.setPivotY(target.getMeasuredHeight() / 2.0f);
    }
}
