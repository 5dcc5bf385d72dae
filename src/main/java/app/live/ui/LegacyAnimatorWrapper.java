/*
 * Forwards start, duration, interpolator and listener calls to a weakly held platform Animator,
 * with the same bodies as HoneycombAnimatorWrapper but no API-level annotation; each call is
 * skipped once the animator has been collected.
 */
package app.live.ui;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.view.animation.Interpolator;

import java.lang.ref.WeakReference;

/**
 * A compatibility version of {@link AnimatorWrapper}
 *
 */
final class LegacyAnimatorWrapper extends AnimatorWrapper {

	/**
	 * Cleared by the garbage collector once nothing else holds the animator; this wrapper does not
	 * keep it alive.
	 */
	WeakReference<Animator> animator;

	LegacyAnimatorWrapper(Animator animator, RevealTarget target) {
		super(target);
		this.animator = new WeakReference<Animator>(animator);
	}

	@Override
	public void start() {
		// Read into a local once, so a collection between the null check and the call cannot clear
		// it.
		Animator animator = this.animator.get();
		if (animator != null) {
			animator.start();
		}
	}

	@Override
	public void setDuration(int duration) {
		Animator animator = this.animator.get();
		if (animator != null) {
			animator.setDuration(duration);
		}
	}

	@Override
	public void setInterpolator(Interpolator interpolator) {
		Animator animator = this.animator.get();
		if (animator != null) {
			animator.setInterpolator(interpolator);
		}
	}

	@Override
	public void setListener(final AnimatorCallback listener) {
		Animator animator = this.animator.get();
		if (animator == null) {
			return;
		}
		if (listener == null) {
			animator.addListener(null);
		} else {
			// A new adapter is added on every call, so listeners accumulate; each platform event
			// invokes the matching callback method.
			animator.addListener(new AnimatorListener() {

				@Override
				public void onAnimationStart(Animator animation) {
					listener.onStart();
				}

				@Override
				public void onAnimationRepeat(Animator animation) {
					listener.onRepeat();
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					listener.onEnd();
				}

				@Override
				public void onAnimationCancel(Animator animation) {
					listener.onCancel();
				}
			});
		}
	}

}
