/*
 * Fades the image between full and 0.3 alpha in a repeating cycle. It builds one animator on first
 * use and reuses it. On detach it cancels the animator and restores full alpha.
 */
package com.bilibili.bililive.videoliveplayer.player.widgets;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** A badge image over the live room's overlay that fades in and out ("breathes") to draw the eye. */
public class BreatheBadge extends ImageView {
    private ObjectAnimator animator;

    public BreatheBadge(Context context) {
        super(context);
    }

    public BreatheBadge(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startBreathing() {
        if (animator == null) {
            // The fade runs from 1 to 0.3 over 800 ms, then reverses, forever, so one full breath
            // takes 1600 ms.
            animator = ObjectAnimator.ofFloat(this, "alpha", 1f, 0.3f);
            animator.setDuration(800);
            animator.setRepeatMode(ValueAnimator.REVERSE);
            animator.setRepeatCount(ValueAnimator.INFINITE);
        }
        // Calling again while the fade runs does not restart it from full alpha.
        if (!animator.isRunning()) {
            animator.start();
        }
    }

    public void breathe() {
        startBreathing();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null) {
            animator.cancel();
            // A cancel leaves alpha wherever the fade stopped, so it is reset to show the badge
            // fully on reattach.
            setAlpha(1f);
        }
    }
}
