package app.live.ui;

import android.animation.Animator;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.ViewGroup;

public class AdaptiveTransition extends Transition {
    @Override
    public void captureEndValues(@NonNull TransitionValues transitionValues) {
        this.delegate.captureStartValues(transitionValues);
    }

    @Override
    public void captureStartValues(@NonNull TransitionValues transitionValues) {
        this.delegate.captureEndValues(transitionValues);
    }

    @Override
    @Nullable
    public Animator createAnimator(@NonNull ViewGroup sceneRoot, @NonNull TransitionValues startValues, @NonNull TransitionValues endValues) {
        return this.delegate.createAnimator(sceneRoot, startValues, endValues);
    }

    public AdaptiveTransition() {
        super(true);
        if (Build.VERSION.SDK_INT < 19) {
            this.delegate = new DownloadBuilder(this);
        } else {
            this.delegate = new ChangeBoundsCompat(this);
        }

    }
}
