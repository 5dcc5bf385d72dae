/*
 * Wraps the platform circular-reveal Animator, created on Lollipop and later, behind the
 * RevealAnimator interface. Only a weak reference to the animator is kept, so start, setDuration,
 * setInterpolator and setAnimationCallback each read it first and become no-ops once it is gone.
 */
package app.live.ui;

import android.animation.Animator;
import android.annotation.TargetApi;
import android.os.Build;
import android.view.animation.Interpolator;

import java.lang.ref.WeakReference;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
final class NativeRevealAnimator extends RevealAnimator {

    WeakReference<Animator> animatorRef;

    NativeRevealAnimator(Animator animator, Revealable target) {
        super(target);

        animatorRef = new WeakReference<>(animator);
    }

    @Override
    public void start() {
        Animator animator = animatorRef.get();
        if (animator != null) {
            animator.start();
        }
    }

    @Override
    public void setDuration(int duration) {
        // Reads the reference into a local, so the check and the setDuration call act on one
        // object.
        Animator animator = animatorRef.get();
        if (animator != null) {
            animator.setDuration(duration);
        }
    }

    @Override
    public void setInterpolator(Interpolator interpolator) {
        Animator animator = animatorRef.get();
        if (animator != null) {
            animator.setInterpolator(interpolator);
        }
    }

    @Override
    public void setAnimationCallback(final AnimationCallback callback) {
        Animator animator = animatorRef.get();
        if (animator == null) {
            return;
        }

        if (callback == null) {
            animator.addListener(null);
            return;
        }

        // Listeners accumulate: a second call adds a second adapter and leaves the first in place.
        // Each adapter relays start, end, cancel and repeat to the callback.
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                callback.onAnimationStart();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                callback.onAnimationEnd();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                callback.onAnimationCancel();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                callback.onAnimationRepeat();
            }
        });
    }
}
