/*
 * Common base for the two reveal wrappers. It keeps the revealed parent only through a weak
 * reference and declares setters for start, duration, interpolator and callback, plus a four-event
 * callback type with a no-op base class.
 */
package app.live.ui;

import android.view.animation.Interpolator;

import java.lang.ref.WeakReference;

/**
 * Abstraction for reveal style animations.
 */
public abstract class RevealAnimator {

    /**
     * Held weakly, so this animator does not stop the parent view from being collected.
     */
    WeakReference<Revealable> target;

    public RevealAnimator(Revealable target) {
        this.target = new WeakReference<>(target);
    }

    public abstract void start();

    public abstract void setDuration(int duration);

    public abstract void setInterpolator(Interpolator interpolator);

    /**
     * The shown implementations add a listener on each call rather than replacing one.
     */
    public abstract void setAnimationCallback(AnimationCallback callback);

    /**
     * Callback for reveal animator events.
     */
    public interface AnimationCallback {
        void onAnimationStart();
        void onAnimationEnd();
        void onAnimationCancel();
        void onAnimationRepeat();
    }

    /**
     * Simple implementation to override selectively.
     */
    public static abstract class SimpleAnimationCallback implements AnimationCallback {
        @Override
        public void onAnimationStart() {

        }

        @Override
        public void onAnimationEnd() {

        }

        @Override
        public void onAnimationCancel() {

        }

        @Override
        public void onAnimationRepeat() {

        }
    }
}
