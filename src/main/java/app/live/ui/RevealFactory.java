package app.live.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.os.Build;
import android.view.View;
import android.view.ViewAnimationUtils;

import java.lang.ref.WeakReference;

/**
 * Makes a circular reveal of a view around (centerX, centerY): the platform's from Lollipop on,
 * before it a radius animation of a view that is a RevealTarget.
 */
final class RevealFactory {

    private RevealFactory() {
    }

    static AnimatorWrapper createCircularReveal(View view, int centerX, int centerY, float startRadius, float endRadius) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Animator animator = ViewAnimationUtils.createCircularReveal(view, centerX, centerY, startRadius, endRadius);
            return new HoneycombAnimatorWrapper(animator, view instanceof RevealTarget ? (RevealTarget) view : null);
        }
        RevealTarget target = (RevealTarget) view;
        target.setRevealInfo(new RevealTarget.RevealInfo(centerX, centerY, startRadius, endRadius, new WeakReference<>(view)));
        return new HoneycombAnimatorWrapper(ObjectAnimator.ofFloat(target, RevealTarget.RADIUS_PROPERTY, startRadius, endRadius), target);
    }
}
