/*
 * Contract for building enter and exit animators from captured start and end TransitionValues and
 * visibilities, with canAnimate checking a single set of values.
 */
package app.live.ui;

import android.animation.Animator;
import android.view.ViewGroup;

interface TransitionAnimator {
    Animator createEnterAnimator(ViewGroup rootView, TransitionValues sceneStartValues,
                                 int startVisibility, TransitionValues sceneEndValues, int endVisibility);

    boolean canAnimate(TransitionValues sceneValues);

    Animator createExitAnimator(ViewGroup rootView, TransitionValues sceneStartValues,
                                int startVisibility, TransitionValues sceneEndValues, int endVisibility);
}
