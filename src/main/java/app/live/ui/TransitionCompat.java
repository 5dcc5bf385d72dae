/*
 * An abstract transition contract. Subclasses capture start and end TransitionValues for views and
 * build an Animator from them, timed by duration, start delay and interpolator. Targets can be
 * chosen by id, view or class and excluded the same three ways, and callbacks can be added or
 * removed. The builder-style methods return TransitionCompat so calls can be chained.
 */
package app.live.ui;

import android.animation.Animator;
import android.animation.TimeInterpolator;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

abstract class TransitionCompat {

    public abstract long getDuration();

    public abstract Animator createAnimator(ViewGroup sceneRoot, TransitionValues startValues, TransitionValues endValues);

    public abstract TransitionCompat setDuration(long duration);

    public abstract TransitionCompat addTargetId(int targetId);

    public abstract TransitionCompat excludeTarget(int targetId, boolean exclude);

    public abstract TransitionCompat setInterpolator(TimeInterpolator interpolator);

    public abstract TransitionCompat addTarget(View target);

    public abstract TransitionCompat excludeTarget(View target, boolean exclude);

    public abstract TransitionCompat addListener(TransitionCallback listener);

    public abstract TransitionCompat excludeTarget(Class targetType, boolean exclude);

    /**
     * Pairs a listener with an arbitrary value; the one-argument addListener below passes null.
     */
    public abstract void addListenerWithValue(DownloadContext listener, Object value);

    public abstract TimeInterpolator getInterpolator();

    public abstract TransitionCompat removeTargetId(int targetId);

    public abstract TransitionCompat removeExcludedTarget(int targetId, boolean exclude);

    public abstract TransitionCompat removeTarget(View target);

    public abstract TransitionCompat removeExcludedTarget(View target, boolean exclude);

    public abstract TransitionCompat removeListener(TransitionCallback listener);

    public abstract TransitionCompat removeExcludedTarget(Class targetType, boolean exclude);

    /**
     * This is the only concrete method. It routes a DownloadContext listener through
     * addListenerWithValue, so subclasses implement just that one entry point.
     */
    public void addListener(DownloadContext listener) {
        addListenerWithValue(listener, null);
    }

    public abstract void captureStartValues(TransitionValues transitionValues);

    public abstract TransitionValues getTransitionValues(View view, boolean start);

    public abstract void captureEndValues(TransitionValues transitionValues);

    public abstract String getName();

    public abstract TransitionCompat setStartDelay(long startDelay);

    public abstract long getStartDelay();

    public abstract List<Integer> getTargetIds();

    public abstract List<View> getTargets();

    public abstract String[] getTransitionProperties();

}
