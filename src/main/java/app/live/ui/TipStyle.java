package app.live.ui;

import android.animation.ObjectAnimator;
import android.view.View;

/** The animation that points at an input that is not accepted: the view shakes from side to side. */
public class TipStyle extends BaseAnimator {
    @Override
    protected void animateView(View view) {
        getAnimatorSet().playTogether(ObjectAnimator.ofFloat(view, "translationX", 0, 25, -25, 25, -25, 15, -15, 6, -6, 0));
    }
}
