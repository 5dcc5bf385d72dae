/*
 * Backs TransitionCompat with a single android.transition.Transition, forwarding targets,
 * exclusions, timing and value capture to it. addListenerWithValue must be called first: it sets
 * that transition, wrapping the DownloadContext in a ContextTransition when no platform one is
 * given, and the other methods forward to it. Values cross between the compat TransitionValues and
 * the platform's by copying, and each capture copies its results back into the caller's object.
 * Compat callbacks are wrapped in platform listeners and kept in a map so they can be removed
 * later.
 */
package app.live.ui;

import android.animation.Animator;
import android.animation.TimeInterpolator;
import android.annotation.TargetApi;
import android.support.annotation.RequiresApi;
import android.transition.Transition;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The transition on the platform's own (API 19 and up): every call goes to the platform transition. */
@TargetApi(19)
@RequiresApi(19)
class BaseTransition extends TransitionCompat {
    /**
     * Set only by addListenerWithValue; until then the forwarding methods fail with a
     * NullPointerException.
     */
    Transition transition;
    /**
     * Passed to each compat callback in place of the platform transition.
     */
    DownloadContext external;
    /**
     * Maps each compat callback to the platform listener made for it, so removeListener can find
     * the wrapper; adding the same callback again replaces its entry.
     */
    private final Map<TransitionCallback, Transition.TransitionListener> listeners = new HashMap<>();

    /** Runs a transition written against DownloadContext as a platform transition. */
    private static final class ContextTransition extends Transition {
        /**
         * The DownloadContext does the capturing and animating; this class only converts the
         * values in and out.
         */
        private final DownloadContext context;

        ContextTransition(DownloadContext context) {
            this.context = context;
        }

        @Override
        public void captureStartValues(android.transition.TransitionValues values) {
            TransitionValues own = toOwn(values);
            context.captureStartValues(own);
            // own is a copy, so whatever the context stored is copied back into the platform's
            // map, which is where the platform reads it.
            values.values.putAll(own.values);
        }

        @Override
        public void captureEndValues(android.transition.TransitionValues values) {
            TransitionValues own = toOwn(values);
            context.captureEndValues(own);
            values.values.putAll(own.values);
        }

        @Override
        public Animator createAnimator(ViewGroup sceneRoot, android.transition.TransitionValues startValues,
                                       android.transition.TransitionValues endValues) {
            // A null value set, as for a view that appears or disappears, stays null through
            // toOwn.
            return context.createAnimator(sceneRoot, toOwn(startValues), toOwn(endValues));
        }
    }

    static TransitionValues toOwn(android.transition.TransitionValues values) {
        if (values == null) {
            return null;
        }
        // Copies the entries into a new map; the view is shared, not copied.
        TransitionValues own = new TransitionValues();
        own.view = values.view;
        own.values.putAll(values.values);
        return own;
    }

    static android.transition.TransitionValues toPlatform(TransitionValues values) {
        if (values == null) {
            return null;
        }
        // Builds the platform object around the same view with a copied map, so the two maps can
        // change apart.
        android.transition.TransitionValues platform = new android.transition.TransitionValues(values.view);
        platform.values.putAll(values.values);
        return platform;
    }

    @Override
    public void addListenerWithValue(DownloadContext external, Object internal) {
        this.external = external;
        // With no platform transition given, the DownloadContext itself is run as one.
        this.transition = internal == null ? new ContextTransition(external) : (Transition) internal;
    }

    @Override
    public TransitionCompat addListener(final TransitionCallback listener) {
        Transition.TransitionListener platform = new Transition.TransitionListener() {
            @Override
            public void onTransitionStart(Transition t) {
                // Callbacks receive the DownloadContext, not the platform transition t.
                listener.onTransitionStart(external);
            }

            @Override
            public void onTransitionEnd(Transition t) {
                listener.onTransitionEnd(external);
            }

            @Override
            public void onTransitionCancel(Transition t) {
                listener.onTransitionCancel(external);
            }

            @Override
            public void onTransitionPause(Transition t) {
                listener.onTransitionPause(external);
            }

            @Override
            public void onTransitionResume(Transition t) {
            }
        };
        listeners.put(listener, platform);
        transition.addListener(platform);
        return this;
    }

    @Override
    public TransitionCompat removeListener(TransitionCallback listener) {
        // Removing a callback that was never added finds no wrapper and changes nothing.
        Transition.TransitionListener platform = listeners.remove(listener);
        if (platform != null) {
            transition.removeListener(platform);
        }
        return this;
    }

    @Override
    public TransitionCompat addTarget(View target) {
        transition.addTarget(target);
        return this;
    }

    @Override
    public TransitionCompat addTargetId(int targetId) {
        transition.addTarget(targetId);
        return this;
    }

    @Override
    public TransitionCompat removeTarget(View target) {
        transition.removeTarget(target);
        return this;
    }

    @Override
    public TransitionCompat removeTargetId(int targetId) {
        // before API 23 the platform's removeTarget(int) takes the id for a list index (TransitionApi23 calls it)
        if (targetId > 0) {
            // The cast to Integer selects List.remove(Object), so the id is matched as a value,
            // whereas remove(int) would treat it as an index. Ids of zero or less are left in
            // place.
            getTargetIds().remove((Integer) targetId);
        }
        return this;
    }

    @Override
    public TransitionCompat excludeTarget(View target, boolean exclude) {
        transition.excludeTarget(target, exclude);
        return this;
    }

    @Override
    public TransitionCompat excludeTarget(int targetId, boolean exclude) {
        transition.excludeTarget(targetId, exclude);
        return this;
    }

    @Override
    public TransitionCompat excludeTarget(Class targetType, boolean exclude) {
        transition.excludeTarget(targetType, exclude);
        return this;
    }

    @Override
    public TransitionCompat removeExcludedTarget(View target, boolean exclude) {
        // Forwards to excludeChildren, so the flag applies to the target's children rather than to
        // the target itself.
        transition.excludeChildren(target, exclude);
        return this;
    }

    @Override
    public TransitionCompat removeExcludedTarget(int targetId, boolean exclude) {
        transition.excludeChildren(targetId, exclude);
        return this;
    }

    @Override
    public TransitionCompat removeExcludedTarget(Class targetType, boolean exclude) {
        transition.excludeChildren(targetType, exclude);
        return this;
    }

    @Override
    public long getDuration() {
        return transition.getDuration();
    }

    @Override
    public TransitionCompat setDuration(long duration) {
        transition.setDuration(duration);
        return this;
    }

    @Override
    public long getStartDelay() {
        return transition.getStartDelay();
    }

    @Override
    public TransitionCompat setStartDelay(long startDelay) {
        transition.setStartDelay(startDelay);
        return this;
    }

    @Override
    public TimeInterpolator getInterpolator() {
        return transition.getInterpolator();
    }

    @Override
    public TransitionCompat setInterpolator(TimeInterpolator interpolator) {
        transition.setInterpolator(interpolator);
        return this;
    }

    @Override
    public List<Integer> getTargetIds() {
        return transition.getTargetIds();
    }

    @Override
    public List<View> getTargets() {
        return transition.getTargets();
    }

    @Override
    public String[] getTransitionProperties() {
        return transition.getTransitionProperties();
    }

    @Override
    public String getName() {
        return transition.getName();
    }

    @Override
    public void captureStartValues(TransitionValues transitionValues) {
        android.transition.TransitionValues platform = toPlatform(transitionValues);
        transition.captureStartValues(platform);
        // platform holds a copy, so the values the transition captured are copied back into the
        // caller's map; without this they would be lost.
        transitionValues.values.putAll(platform.values);
    }

    @Override
    public void captureEndValues(TransitionValues transitionValues) {
        android.transition.TransitionValues platform = toPlatform(transitionValues);
        transition.captureEndValues(platform);
        transitionValues.values.putAll(platform.values);
    }

    @Override
    public Animator createAnimator(ViewGroup sceneRoot, TransitionValues startValues, TransitionValues endValues) {
        return transition.createAnimator(sceneRoot, toPlatform(startValues), toPlatform(endValues));
    }

    @Override
    public TransitionValues getTransitionValues(View view, boolean start) {
        // Returns a copy, so changes to it do not reach the values the platform stores.
        return toOwn(transition.getTransitionValues(view, start));
    }

    @Override
    public String toString() {
        return transition.toString();
    }
}
