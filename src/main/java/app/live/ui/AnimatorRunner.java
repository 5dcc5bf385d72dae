/*
 * Configures and starts a BaseAnimator on a view in one chain. builder(animator) creates a
 * Builder, and setDuration can override the 1000 ms default. setTarget is the final step: it
 * copies the builder into a runner, starts the animation at once and returns an AnimatorResult.
 * Any setDuration call therefore has to come before setTarget.
 */
package app.live.ui;

import android.animation.Animator;
import android.view.View;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.List;

public final class AnimatorRunner {

    private BaseAnimator animator;
    private long duration;
    private long startDelay;
    private Interpolator interpolator;
    private List<Animator.AnimatorListener> listeners;
    private View target;

    private AnimatorRunner(Builder builder) {
        animator = builder.animator;
        duration = builder.duration;
        startDelay = builder.startDelay;
        interpolator = builder.interpolator;
        listeners = builder.listeners;
        target = builder.target;
    }

    /**
     * startOn runs first, so the view is reset and the subclass fills its set before duration,
     * interpolator and delay are applied. start is called last, once every setting is in place.
     */
    private BaseAnimator buildAnimator() {
        animator.startOn(target);
        animator.setDuration(duration)
                .setInterpolator(interpolator)
                .setStartDelay(startDelay);
        if (listeners.size() > 0) {
            for (Animator.AnimatorListener mListener : listeners) {
                animator.addListener(mListener);
            }
        }
        animator.start();
        return animator;
    }

    public static Builder builder(BaseAnimator animator) {
        return new Builder(animator);
    }

    public static final class Builder {

        /**
         * Defaults that the runner keeps unless overridden: 1000 ms, no delay and no listeners.
         * The interpolator stays null because the builder has no setter for it.
         */
        private long duration = 1000;
        private long startDelay = 0;
        private List<Animator.AnimatorListener> listeners = new ArrayList<>();

        private Interpolator interpolator;

        private BaseAnimator animator;
        private View target;

        private Builder(BaseAnimator animator) {
            this.animator = animator;
        }

        public Builder setDuration(long duration) {
            this.duration = duration;
            return this;
        }

        public AnimatorResult setTarget(View target) {
            this.target = target;
            return new AnimatorResult(new AnimatorRunner(this).buildAnimator(), this.target);
        }
    }

    public static final class AnimatorResult {

        private BaseAnimator animator;
        private View view;

        private AnimatorResult(BaseAnimator animator, View view) {
            this.view = view;
            this.animator = animator;
        }
    }
}
