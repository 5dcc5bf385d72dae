package app.live.ui;

import android.view.animation.Interpolator;

import java.lang.ref.WeakReference;

/**
 * A compatibility wrapper for animators.
 *
 */
public abstract class AnimatorWrapper {
	
	WeakReference<RevealTarget> target;
	
	public AnimatorWrapper(RevealTarget target) {
		this.target = new WeakReference<RevealTarget>(target);
	}

	/**
	 * Starts the animation
	 */
	public abstract void start();
	
	/**
	 * Sets the animator duration
	 * @param duration The duration to set
	 */
	public abstract void setDuration(int duration);
	
	/**
	 * Sets the animator interpolator
	 * @param interpolator The interpolator to set
	 */
	public abstract void setInterpolator(Interpolator interpolator);
	
	/**
	 * Sets the animator callback
	 * @param listener The callback to add
	 */
	public abstract void setListener(final AnimatorCallback listener);
	
	/**
	 * An animator callback interface which is similar to
	 * {@link android.animation.Animator.AnimatorListener}
	 *
	 */
	public interface AnimatorCallback {
		/**
		 * Called then the animation started
		 */
		public void onStart();
		
		/**
		 * Called then the animation repeated
		 */
		public void onRepeat();
		
		/**
		 * Called then the animation cancelled
		 */
		public void onCancel();
		
		/**
		 * Called then the animation ended
		 */
		public void onEnd();
	}
	
	/**
	 * An adapter for {@link AnimatorCallback}
	 *
	 */
	public static abstract class AnimatorCallbackAdapter implements AnimatorCallback {

		@Override
		public void onStart() {
		}

		@Override
		public void onRepeat() {
		}

		@Override
		public void onCancel() {
		}

		@Override
		public void onEnd() {
		}
		
	}
}
