/*
 * Adapts an android.transition.TransitionSet, created in the constructor, to the DanmakuBuilder
 * interface with chained setters. setSource adds a transition to the set, and setMaxCount sets the
 * set's ordering.
 */
package app.live.ui;

import android.annotation.TargetApi;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.transition.TransitionSet;

@TargetApi(value = Build.VERSION_CODES.KITKAT)
@RequiresApi(value = Build.VERSION_CODES.KITKAT)
class TransitionSetBuilder extends BaseTransition implements DanmakuBuilder {

	private TransitionSet transitionSet;

	public TransitionSetBuilder(DownloadContext context) {
		transitionSet = new TransitionSet();
		addListenerWithValue(context, transitionSet);
	}

	public TransitionSetBuilder addTransition(TransitionCompat transition) {
		// The argument must be a BaseTransition, because the set receives its wrapped transition;
		// any other implementation fails the cast.
		transitionSet.addTransition(((BaseTransition) transition).transition);
		return this;
	}

	public TransitionSetBuilder setOrdering(int ordering) {
		transitionSet.setOrdering(ordering);
		return this;
	}

	@Override
	public DanmakuBuilder setSource(TransitionCompat transition) {
		return addTransition(transition);
	}

	@Override
	public DanmakuBuilder setMaxCount(int max) {
		return setOrdering(max);
	}
}
