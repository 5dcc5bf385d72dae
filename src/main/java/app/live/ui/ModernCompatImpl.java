/*
 * API 12 and later: getHolder wraps a new float ValueAnimator running from 0 to 1 as a
 * PlayerController, and bindView gives a view's property animator the default interpolator of
 * ValueAnimator. ValueAnimatorImpl turns the PlayerController calls into calls on its Animator and
 * relays the Animator's callbacks to the listeners it is given.
 */
package app.live.ui;

import android.animation.Animator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.support.annotation.RequiresApi;
import android.view.View;

@TargetApi(12)
@RequiresApi(12)
class ModernCompatImpl implements ViewSource {
    /**
     * Read once from a throwaway ValueAnimator and kept for every later bindView call.
     */
    private TimeInterpolator defaultInterpolator;

    @Override
    public PlayerController getHolder() {
        // Each call builds a new, unstarted animator; nothing is shared between holders.
        return new ValueAnimatorImpl(ValueAnimator.ofFloat(0.0f, 1.0f));
    }

    @Override
    public void bindView(View view) {
        if (defaultInterpolator == null) {
            defaultInterpolator = new ValueAnimator().getInterpolator();
        }
        // view.animate() returns the view's ViewPropertyAnimator; the interpolator applies to its
        // next animations.
        view.animate().setInterpolator(defaultInterpolator);
    }

    static class ValueAnimatorImpl implements PlayerController {
        final Animator animator;

        ValueAnimatorImpl(Animator animator) {
            this.animator = animator;
        }

        @Override
        public void attachView(View view) {
            animator.setTarget(view);
        }

        @Override
        public void setStateListener(final LifecycleListener listener) {
            // Start goes to onPrepare, end to onStart, cancel to onStop and repeat to onRelease.
            // Android calls onAnimationEnd right after onAnimationCancel, so stop() delivers
            // onStop and then onStart. addListener adds rather than replaces, so calling this
            // twice delivers every event twice.
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    listener.onPrepare(ValueAnimatorImpl.this);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    listener.onStart(ValueAnimatorImpl.this);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    listener.onStop(ValueAnimatorImpl.this);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                    listener.onRelease(ValueAnimatorImpl.this);
                }
            });
        }

        @Override
        public void setProgressListener(final PlaybackProgressListener listener) {
            // Progress is reported only for a ValueAnimator, once per animation frame; any other
            // Animator gets no updates.
            if (animator instanceof ValueAnimator) {
                ((ValueAnimator) animator).addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        listener.onProgressUpdate(ValueAnimatorImpl.this);
                    }
                });
            }
        }

        @Override
        public void play() {
            animator.start();
        }

        @Override
        public void stop() {
            animator.cancel();
        }

        @Override
        public void seekTo(long duration) {
            // The value passed becomes the animation's duration in milliseconds; it takes effect
            // the next time play() starts the animator.
            animator.setDuration(duration);
        }

        @Override
        public float getPlaybackRate() {
            // Returns the animated fraction, from 0 to 1; the cast holds for holders from
            // getHolder, which always wrap a ValueAnimator.
            return ((ValueAnimator) animator).getAnimatedFraction();
        }
    }
}
