/*
 * Holds a transition's timing, interpolator, targets, exclusions and listeners, and gives
 * subclasses the capture and animate hooks. Every setter stores its value and returns the same
 * object, so calls can be chained. Targets are kept twice: as views and as positive ids. The six
 * exclusion methods all go through one helper that writes to one of two lists. The base class
 * builds no animator, reports no properties and reports no captured values; a subclass that
 * animates overrides these.
 */
package app.live.ui;

import android.animation.Animator;
import android.animation.TimeInterpolator;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * The platform-independent transition used below API 19, where the platform has none: it holds a
 * transition's settings, targets, exclusions and listeners; its subclasses capture values and animate.
 */
abstract class OverlayView {
    /**
     * The callbacks a transition's listeners take for start, end, cancel and pause. They are
     * registered with addListener and kept in the order they were added.
     */
    interface Listener {
        void onTransitionStart(OverlayView transition);

        void onTransitionEnd(OverlayView transition);

        void onTransitionCancel(OverlayView transition);

        void onTransitionPause(OverlayView transition);
    }

    /**
     * Stays -1 until setDuration is called. getDuration returns the stored value as it is, with no
     * default in its place.
     */
    private long duration = -1;
    private long startDelay = -1;
    private TimeInterpolator interpolator;
    /**
     * Holds only positive ids, because addTarget(int) drops zero and negative ids.
     */
    private final List<Integer> targetIds = new ArrayList<>();
    private final List<View> targets = new ArrayList<>();
    /**
     * Mixes boxed Integer ids, View objects and Class objects in one list. That is why its element
     * type is Object and its matches go by equals.
     */
    private final List<Object> excludedTargets = new ArrayList<>();
    /**
     * Filled by the removeExcludedTarget overloads, whose comment says they exclude children.
     */
    private final List<Object> excludedChildren = new ArrayList<>();
    private final List<Listener> listeners = new ArrayList<>();

    public abstract void captureStartValues(TransitionValues transitionValues);

    public abstract void captureEndValues(TransitionValues transitionValues);

    /**
     * A null result means no animator for this pair of values. Subclasses that animate override
     * this.
     */
    public Animator createAnimator(ViewGroup sceneRoot, TransitionValues startValues, TransitionValues endValues) {
        return null;
    }

    public OverlayView setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public long getDuration() {
        return duration;
    }

    public OverlayView setStartDelay(long startDelay) {
        this.startDelay = startDelay;
        return this;
    }

    public long getStartDelay() {
        return startDelay;
    }

    public OverlayView setInterpolator(TimeInterpolator interpolator) {
        this.interpolator = interpolator;
        return this;
    }

    public TimeInterpolator getInterpolator() {
        return interpolator;
    }

    public OverlayView addListener(Listener listener) {
        listeners.add(listener);
        return this;
    }

    public OverlayView removeListener(Listener listener) {
        listeners.remove(listener);
        return this;
    }

    public OverlayView addTarget(View target) {
        targets.add(target);
        return this;
    }

    /**
     * Ids of zero or less are ignored. For example, View.NO_ID (-1) is never stored.
     */
    public OverlayView addTarget(int targetId) {
        if (targetId > 0) {
            targetIds.add(targetId);
        }
        return this;
    }

    public OverlayView removeTarget(View target) {
        targets.remove(target);
        return this;
    }

    public OverlayView removeTarget(int targetId) {
        // The cast picks List.remove(Object) rather than remove(int index). Without it,
        // removeTarget(5) would drop the entry at position 5, or throw, instead of removing the id
        // 5.
        targetIds.remove((Integer) targetId);
        return this;
    }

    /**
     * Returns the list itself, so a caller that changes it changes this transition's targets.
     */
    public List<Integer> getTargetIds() {
        return targetIds;
    }

    public List<View> getTargets() {
        return targets;
    }

    public OverlayView excludeTarget(int targetId, boolean exclude) {
        // The int id is autoboxed to Integer, so it is later found by value with contains and
        // remove.
        return exclude(excludedTargets, targetId, exclude);
    }

    public OverlayView excludeTarget(View target, boolean exclude) {
        return exclude(excludedTargets, target, exclude);
    }

    public OverlayView excludeTarget(Class type, boolean exclude) {
        return exclude(excludedTargets, type, exclude);
    }

    /** Excludes (or takes back) the children of the view, id or type. */
    public OverlayView removeExcludedTarget(int targetId, boolean exclude) {
        return exclude(excludedChildren, targetId, exclude);
    }

    public OverlayView removeExcludedTarget(View target, boolean exclude) {
        return exclude(excludedChildren, target, exclude);
    }

    public OverlayView removeExcludedTarget(Class type, boolean exclude) {
        return exclude(excludedChildren, type, exclude);
    }

    /**
     * Used by all six exclusion methods. With exclude true, the target is added only when it is
     * not already present, so no duplicates build up. With exclude false, it is removed if
     * present; removing an absent target does nothing.
     */
    private OverlayView exclude(List<Object> list, Object target, boolean exclude) {
        if (exclude) {
            if (!list.contains(target)) {
                list.add(target);
            }
        } else {
            list.remove(target);
        }
        return this;
    }

    public String[] getTransitionProperties() {
        return null;
    }

    /** The values captured for the view: this port keeps no scene, so none. */
    public TransitionValues getTransitionValues(View view, boolean start) {
        return null;
    }

    /**
     * The runtime class's full name, so each subclass reports its own name.
     */
    public String getName() {
        return getClass().getName();
    }
}
