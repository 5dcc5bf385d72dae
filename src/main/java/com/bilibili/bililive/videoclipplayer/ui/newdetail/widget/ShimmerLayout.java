/*
 * Pulses the frame's alpha from 1 to 0.4 and back, 800 ms each way, until stopped, then restores
 * full opacity.
 */
package com.bilibili.bililive.videoclipplayer.ui.newdetail.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A placeholder frame that pulses while its content loads.
 */
public class ShimmerLayout extends FrameLayout {
    private ObjectAnimator animator;

    public ShimmerLayout(Context context) {
        this(context, null);
    }

    public ShimmerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startShimmer() {
        // Built once on the first start and reused by later starts.
        if (animator == null) {
            animator = ObjectAnimator.ofFloat(this, ALPHA, 1f, 0.4f);
            animator.setDuration(800);
            animator.setRepeatMode(ValueAnimator.REVERSE);
            animator.setRepeatCount(ValueAnimator.INFINITE);
        }
        // Skips start when the animator is already running, so repeated calls do not restart the
        // pulse mid-cycle.
        if (!animator.isStarted()) {
            animator.start();
        }
    }

    public void stopShimmer() {
        if (animator != null) {
            animator.cancel();
        }
        // cancel leaves alpha wherever the pulse was, such as 0.7, so it is reset to 1 here; this
        // also runs when no pulse was ever started.
        setAlpha(1f);
    }
}
