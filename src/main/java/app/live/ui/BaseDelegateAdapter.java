/*
 * Groups compat transitions into a set whose work is done by the impl object made in the
 * constructor. addDelegate hands each added transition's impl to it, setLayoutType passes the
 * ordering on, and the capture and animator calls are forwarded to it unchanged.
 */
package app.live.ui;

import android.animation.Animator;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.ViewGroup;

/**
 * A compat transition set: the transitions added play together (ordering 0) or one after another
 * (ordering 1).
 */
public class BaseDelegateAdapter extends CompatTransition {

    public BaseDelegateAdapter() {
        super(true);
        // Every other method goes through impl, so it is made here, before any of them can run,
        // and is given this set.
        this.impl = new TransitionSetBuilder(this);
    }

    /** The set's ordering: 0 together, 1 one after another. */
    public BaseDelegateAdapter setLayoutType(int ordering) {
        ((DanmakuBuilder) this.impl).setMaxCount(ordering);
        return this;
    }

    public BaseDelegateAdapter addDelegate(CompatTransition transition) {
        ((DanmakuBuilder) this.impl).setSource(transition.impl);
        return this;
    }

    @Override
    public void captureEndValues(@NonNull TransitionValues transitionValues) {
        this.impl.captureEndValues(transitionValues);
    }

    @Override
    public void captureStartValues(@NonNull TransitionValues transitionValues) {
        this.impl.captureStartValues(transitionValues);
    }

    @Override
    @Nullable
    public Animator createAnimator(@NonNull ViewGroup sceneRoot, @Nullable TransitionValues startValues, @Nullable TransitionValues endValues) {
        return this.impl.createAnimator(sceneRoot, startValues, endValues);
    }
}
