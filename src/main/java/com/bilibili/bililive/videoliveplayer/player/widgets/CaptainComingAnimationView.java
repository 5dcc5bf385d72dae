package com.bilibili.bililive.videoliveplayer.player.widgets;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * The room overlay's "captain is coming" notice: slides the guard captain's name in over the player. The overlay's other
 * notices slide in the same way.
 */
public class CaptainComingAnimationView extends TextView {
    public CaptainComingAnimationView(Context context) {
        super(context);
    }

    public CaptainComingAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCaptainName(String name) {
        setText(name);
    }

    public void play() {
        setVisibility(View.VISIBLE);
        ObjectAnimator.ofFloat(this, "translationX", getResources().getDisplayMetrics().widthPixels, 0f).setDuration(300).start();
    }

    public void dismiss() {
        setVisibility(View.GONE);
    }
}
