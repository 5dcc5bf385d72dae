/*
 * Passes start, duration, interpolator and listener calls through to a platform Animator held only
 * weakly, so once that animator has been collected every call silently does nothing.
 */
package app.live.ui;

import android.animation.Animator;
import android.annotation.TargetApi;
import android.view.animation.Interpolator;

import java.lang.ref.WeakReference;

/**
 * A {@link android.os.Build.VERSION_CODES#HONEYCOMB} version of {@link AnimatorWrapper}
 *
 */
@TargetApi(11)
final class  HoneycombAnimatorWrapper extends AnimatorWrapper {
	
	/**
	 * Weak so the wrapper never keeps the animator alive; each method reads it once into a local,
	 * so the null check and the call act on the same object.
	 */
	WeakReference<Animator> animator;
	
	HoneycombAnimatorWrapper(Animator animator, RevealTarget target) {
		super(target);
		this.animator = new WeakReference<Animator>(animator);
	}

	@Override
	public void start() {
		Animator animator = this.animator.get();
		if(animator != null) {
			animator.start();
		}
	}

	@Override
	public void setDuration(int duration) {
		Animator animator = this.animator.get();
		if(animator != null) {
			animator.setDuration(duration);
		}
	}

	@Override
	public void setInterpolator(Interpolator interpolator) {
		Animator animator = this.animator.get();
		if(animator != null) {
			animator.setInterpolator(interpolator);
		}
	}

	@Override
	public void setListener(final AnimatorCallback listener) {
		Animator animator = this.animator.get();
		if(animator == null) {
			return;
		}
		if(listener == null) {
			animator.addListener(null);
		}else {
			// Each call adds one more platform listener rather than replacing earlier ones, and
			// maps start, repeat, end and cancel one to one onto the given callback.
			animator.addListener(new android.animation.Animator.AnimatorListener() {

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
