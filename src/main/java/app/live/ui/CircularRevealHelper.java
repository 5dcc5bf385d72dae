/*
 * Builds a reveal animation for a view whose parent implements Revealable. The parent first
 * receives a RevealState holding the centre, the radii and a weak reference to the view. On
 * Lollipop and later the animator comes from the platform; otherwise an ObjectAnimator drives the
 * parent's reveal radius. The returned RevealAnimator has not been started.
 */
package app.live.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewParent;

import java.lang.ref.WeakReference;

public class CircularRevealHelper {

    private static final boolean SUPPORTS_CIRCULAR_REVEAL = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;

    /**
     * API 18 and up gets a hardware-layer listener, API 14 to 17 gets a software-layer listener,
     * and older versions get plain callbacks.
     */
    private static Animator.AnimatorListener createListener(Revealable revealable) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return new Revealable.HardwareLayerListener(revealable);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            return new Revealable.LayerTypeListener(revealable);
        } else {
            return new Revealable.CallbackListener(revealable);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static RevealAnimator circularReveal(View view, int centerX, int centerY, float startRadius, float endRadius) {
        ViewParent parent = view.getParent();
        if (!(parent instanceof Revealable)) {
            throw new IllegalArgumentException(StringDecoder.decode(new byte[]{}));
        }

        final Revealable revealable = (Revealable) parent;
        revealable.setRevealState(new Revealable.RevealState(centerX, centerY, startRadius, endRadius, new WeakReference<View>(view)));

        if (SUPPORTS_CIRCULAR_REVEAL) {
            Animator animator = ViewAnimationUtils.createCircularReveal(view, centerX, centerY, startRadius, endRadius);
            return new NativeRevealAnimator(animator, revealable);
        }

        // Animates the parent's radius through REVEAL_RADIUS_PROPERTY from startRadius to
        // endRadius, for example 0 to 300, and attaches the listener chosen for the API level.
        ObjectAnimator animator = ObjectAnimator.ofFloat(revealable, Revealable.REVEAL_RADIUS_PROPERTY, startRadius, endRadius);
        animator.addListener(createListener(revealable));
        return new CompatRevealAnimator(animator, revealable);
    }
}
