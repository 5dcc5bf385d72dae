package app.live.ui;

import android.animation.Animator;
import android.view.ViewGroup;

/** What a transition itself does: capture a view's values before and after, and animate between them. */
interface DownloadContext {
    void captureStartValues(TransitionValues transitionValues);

    void captureEndValues(TransitionValues transitionValues);

    Animator createAnimator(ViewGroup sceneRoot, TransitionValues startValues, TransitionValues endValues);
}
