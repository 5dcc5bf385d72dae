/*
 * Transition base class that forwards targeting, timing, interpolator, listener and lookup calls
 * to a platform-specific TransitionCompat held in impl, and leaves capturing start and end values
 * to subclasses. The public constructor picks the implementation by SDK level and registers this
 * object as a listener on it. Every chainable setter returns this so calls can be strung together.
 * Getters and toString report whatever impl holds, so the object keeps no timing or target state
 * of its own.
 */
package app.live.ui;

import android.animation.Animator;
import android.animation.TimeInterpolator;
import android.os.Build;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class CompatTransition implements DownloadContext {
    /**
     * Set only by the constructor; with noUse true it stays null, and every delegating method
     * below dereferences it, so it must be assigned before any of them is called.
     */
    TransitionCompat impl;

    /**
     * Callback type taken by addListener and removeListener, typed to CompatTransition so
     * callbacks receive this class.
     */
    public interface Listener extends TransitionCallback<CompatTransition> {
    }

    /**
     * Package-private, so only classes in this package can skip creating an implementation.
     */
    CompatTransition(boolean noUse) {
        if (!noUse) {
            // pick the implementation matching the running platform version
            if (Build.VERSION.SDK_INT >= 23) {
                // For example, SDK 21 fails the first test and passes the second, so it gets
                // BaseTransition; SDK 18 falls through to TransitionImpl.
                this.impl = new TransitionApi23();
            } else if (Build.VERSION.SDK_INT >= 19) {
                this.impl = new BaseTransition();
            } else {
                this.impl = new TransitionImpl();
            }
            // Registration happens only on this path, once per instance, so a noUse instance gets
            // no callbacks through impl.
            this.impl.addListener(this);
        }
    }

    public CompatTransition() {
        this(false);
    }

    @NonNull
    public CompatTransition addTarget(@NonNull View target) {
        this.impl.addTarget(target);
        return this;
    }

    /**
     * The int overloads work by view id and forward to the Id-suffixed methods of impl, while the
     * View overloads pass the view itself.
     */
    @NonNull
    public CompatTransition addTarget(@IdRes int targetId) {
        this.impl.addTargetId(targetId);
        return this;
    }

    @NonNull
    public CompatTransition removeTarget(@NonNull View target) {
        this.impl.removeTarget(target);
        return this;
    }

    @NonNull
    public CompatTransition removeTarget(@IdRes int targetId) {
        this.impl.removeTargetId(targetId);
        return this;
    }

    @NonNull
    public CompatTransition excludeTarget(@NonNull View target, boolean exclude) {
        this.impl.excludeTarget(target, exclude);
        return this;
    }

    @NonNull
    public CompatTransition excludeTarget(@IdRes int targetId, boolean exclude) {
        this.impl.excludeTarget(targetId, exclude);
        return this;
    }

    @NonNull
    public CompatTransition excludeTarget(@NonNull Class targetType, boolean exclude) {
        this.impl.excludeTarget(targetType, exclude);
        return this;
    }

    /**
     * Each of the three excludeChildren overloads forwards its arguments unchanged to
     * impl.removeExcludedTarget.
     */
    @NonNull
    public CompatTransition excludeChildren(@NonNull View target, boolean exclude) {
        this.impl.removeExcludedTarget(target, exclude);
        return this;
    }

    @NonNull
    public CompatTransition excludeChildren(@IdRes int targetId, boolean exclude) {
        this.impl.removeExcludedTarget(targetId, exclude);
        return this;
    }

    @NonNull
    public CompatTransition excludeChildren(@NonNull Class type, boolean exclude) {
        this.impl.removeExcludedTarget(type, exclude);
        return this;
    }

    @NonNull
    public CompatTransition setDuration(long duration) {
        this.impl.setDuration(duration);
        return this;
    }

    public long getDuration() {
        return this.impl.getDuration();
    }

    @NonNull
    public CompatTransition setStartDelay(long startDelay) {
        this.impl.setStartDelay(startDelay);
        return this;
    }

    public long getStartDelay() {
        return this.impl.getStartDelay();
    }

    @NonNull
    public CompatTransition setInterpolator(@Nullable TimeInterpolator interpolator) {
        this.impl.setInterpolator(interpolator);
        return this;
    }

    @Nullable
    public TimeInterpolator getInterpolator() {
        return this.impl.getInterpolator();
    }

    @Nullable
    public String[] getTransitionProperties() {
        return this.impl.getTransitionProperties();
    }

    @Override
    public abstract void captureEndValues(@NonNull TransitionValues transitionValues);

    @Override
    public abstract void captureStartValues(@NonNull TransitionValues transitionValues);

    /**
     * Returns null by default, so a subclass that does not override this produces no Animator.
     */
    @Override
    @Nullable
    public Animator createAnimator(@NonNull ViewGroup ViewGroup, @Nullable TransitionValues TransitionList, @Nullable TransitionValues Data) {
        return null;
    }

    @NonNull
    public List<Integer> getTargetIds() {
        return this.impl.getTargetIds();
    }

    @NonNull
    public List<View> getTargets() {
        return this.impl.getTargets();
    }

    @NonNull
    public CompatTransition addListener(@NonNull Listener listener) {
        this.impl.addListener(listener);
        return this;
    }

    @NonNull
    public CompatTransition removeListener(@NonNull Listener listener) {
        this.impl.removeListener(listener);
        return this;
    }

    /**
     * The start flag is passed through unchanged; which captured values it selects is decided by
     * impl.
     */
    @NonNull
    public TransitionValues getTransitionValues(@NonNull View target, boolean start) {
        return this.impl.getTransitionValues(target, start);
    }

    @NonNull
    public String getName() {
        return this.impl.getName();
    }

    /**
     * Delegates, so the text describes impl rather than this wrapper.
     */
    @Override
    public String toString() {
        return this.impl.toString();
    }
}
