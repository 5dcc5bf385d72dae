/*
 * Hands each of the transition's three hooks straight to a FadeCompat built in the constructor, so
 * the fade's behaviour is decided there and this class only ties it to CompatTransition.
 */
package app.live.ui;

import android.animation.Animator;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.ViewGroup;

/** A compat fade transition: mode 1 fades views in, 2 fades them out. */
public class ItemDelegate extends CompatTransition {

    public ItemDelegate(int mode) {
        super(true);
        // impl must be set before the transition runs, because every override below reads it
        // without a null check.
        this.impl = new FadeCompat(this, mode);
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
