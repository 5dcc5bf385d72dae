/*
 * Transition that forwards start and end value capture and animator creation to an implementation
 * object. That object is picked once in the constructor by platform level, so callers use one
 * class on any device.
 */
package app.live.ui;

import android.animation.Animator;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.ViewGroup;

public class AdaptiveTransition extends CompatTransition {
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
    public Animator createAnimator(@NonNull ViewGroup sceneRoot, @NonNull TransitionValues startValues, @NonNull TransitionValues endValues) {
        return this.impl.createAnimator(sceneRoot, startValues, endValues);
    }

    public AdaptiveTransition() {
        super(true);
        // Devices below API 19 get DownloadBuilder and API 19 or higher get ChangeBoundsCompat.
        // Each one is given this instance.
        if (Build.VERSION.SDK_INT < 19) {
            this.impl = new DownloadBuilder(this);
        } else {
            this.impl = new ChangeBoundsCompat(this);
        }

    }
}
