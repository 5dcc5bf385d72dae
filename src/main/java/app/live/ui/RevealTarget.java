package app.live.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.view.View;

import java.lang.ref.WeakReference;

/**
 * An interface that represents a target of a reveal animation (generally a
 * {@link View})
 */
public interface RevealTarget {

	/**
	 * Gets the current reveal radius
	 * 
	 * @return The current reveal radius
	 */
	public float getRevealRadius();

	/**
	 * Holds the reveal radius
	 */
	final static RevealRadiusProperty RADIUS_PROPERTY = new RevealRadiusProperty();

	/**
	 * Sets the current reveal radius
	 * 
	 * @param radius
	 *            The current reveal radius to set
	 */
	public void setRevealRadius(float radius);

	/**
	 * Sets the reveal info for the {@link RevealTarget}
	 * 
	 * @param info
	 *            The reveal info to hold
	 */
	public void setRevealInfo(RevealInfo info);

	/**
	 * Called to when the reveal operations started
	 */
	public void onRevealStart();

	/**
	 * Called to when the reveal operations ended
	 */
	public void onRevealEnd();

	/**
	 * Called to when the reveal operations cancelled
	 */
	public void onRevealCancel();

	/**
	 * A holder for reveal info
	 * 
	 */
	public class RevealInfo {

		/**
		 * The center x position
		 */
		public final int centerX;

		/**
		 * The center y position
		 */
		public final int centerY;

		/**
		 * The start radius
		 */
		public final float startRadius;

		/**
		 * The end radius
		 */
		public final float endRadius;

		/**
		 * The view
		 */
		public final WeakReference<View> view;

		/**
		 * Constructor
		 * 
		 * @param centerX
		 *            The center x position
		 * @param centerY
		 *            The center y position
		 * @param startRadius
		 *            The start radius
		 * @param endRadius
		 *            The end radius
		 * @param view
		 *            The view
		 */
		public RevealInfo(int centerX, int centerY, float startRadius, float endRadius,
			WeakReference<View> view) {
			super();
			this.centerX = centerX;
			this.centerY = centerY;
			this.startRadius = startRadius;
			this.endRadius = endRadius;
			this.view = view;
		}

		/**
		 * Gets the reveal view
		 * 
		 * @return The reveal view
		 */
		public View getView() {
			return view.get();
		}
	}

	/**
	 * An animator listener that forwards animation events to the
	 * {@link RevealTarget}
	 * 
	 */
	public class RevealListener extends AnimatorListenerAdapter {

		/**
		 * The target reference
		 */
		WeakReference<RevealTarget> target;

		/**
		 * Constructor
		 * 
		 * @param target
		 *            The target
		 */
		RevealListener(RevealTarget target) {
			this.target = new WeakReference<RevealTarget>(target);
		}

		@Override
		public void onAnimationCancel(Animator animation) {
			target.get().onRevealCancel();
		}

		@Override
		public void onAnimationEnd(Animator animation) {
			target.get().onRevealEnd();
		}

		@Override
		public void onAnimationStart(Animator animation) {
			target.get().onRevealStart();
		}
	}

	/**
	 * A listener that switches the {@link RevealTarget} view to a software
	 * layer while the animation runs and restores the original layer type
	 * afterwards
	 */
	@TargetApi(11)
	public class HardwareLayerListener extends RevealListener {

		/**
		 * The original layer type
		 */
		int originalLayerType;

		/**
		 * The active layer type
		 */
		int activeLayerType;

		/**
		 * Constructor
		 * 
		 * @param target
		 *            The reveal target to hold
		 */
		HardwareLayerListener(RevealTarget target) {
			super(target);
			originalLayerType = ((View) target).getLayerType();
			activeLayerType = View.LAYER_TYPE_SOFTWARE;
		}

		@Override
		public void onAnimationCancel(Animator animation) {
			((View) target.get()).setLayerType(originalLayerType, null);
			super.onAnimationEnd(animation);
		}

		@Override
		public void onAnimationEnd(Animator animation) {
			((View) target.get()).setLayerType(originalLayerType, null);
			super.onAnimationEnd(animation);
		}

		@Override
		public void onAnimationStart(Animator animation) {
			((View) target.get()).setLayerType(activeLayerType, null);
			super.onAnimationStart(animation);
		}
	}

	/**
	 * A layer type listener that uses a hardware layer while the animation
	 * runs
	 */
	public class SoftwareLayerListener extends HardwareLayerListener {

		/**
		 * Constructor
		 * 
		 * @param target
		 *            The reveal target to hold
		 */
		@TargetApi(11)
		SoftwareLayerListener(RevealTarget target) {
			super(target);
			activeLayerType = View.LAYER_TYPE_HARDWARE;
		}
	}

	/**
	 * A class that represents a reveal radius property for a
	 * {@link RevealTarget}
	 * 
	 */
	public class RevealRadiusProperty extends FloatProperty2<RevealTarget> {

		/**
		 * Constructor
		 */
		public RevealRadiusProperty() {
			super(flr.a(new byte[]{}));
		}

		@Override
		public Float get(RevealTarget object) {
			return object.getRevealRadius();
		}

		@Override
		public void setValue(RevealTarget object, float value) {
			object.setRevealRadius(value);
		}
	}
}
