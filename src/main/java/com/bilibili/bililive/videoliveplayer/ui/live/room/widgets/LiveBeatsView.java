/*
 * Shows a user's name and pulses the text between full and 40% opacity, each way taking 500 ms,
 * until stopped.
 */
package com.bilibili.bililive.videoliveplayer.ui.live.room.widgets;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** The live player's beats storm banner: the name of the user who started it, beating until it stops. */
public class LiveBeatsView extends TextView {
    private ObjectAnimator beat;

    public LiveBeatsView(Context context) {
        super(context);
    }

    public LiveBeatsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startBeats(String username, int vip) {
        setText(username);
        // Cancels any running pulse first, so that two animators never drive alpha at once.
        stopBeats();
        beat = ObjectAnimator.ofFloat(this, "alpha", 1f, 0.4f);
        beat.setDuration(500);
        beat.setRepeatMode(ValueAnimator.REVERSE);
        beat.setRepeatCount(ValueAnimator.INFINITE);
        beat.start();
    }

    public void stopBeats() {
        if (beat != null) {
            beat.cancel();
            beat = null;
        }
        // Restores full opacity, because cancel leaves alpha wherever the pulse stopped.
        setAlpha(1f);
    }
}
