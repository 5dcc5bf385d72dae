/*
 * Turns touches on the video into numbered gestures. The first scroll after a touch-down picks
 * seek, brightness or volume, or -1 when seek is off, which reports nothing. Each later scroll
 * adds its distance, and an up or cancel ends the gesture with the absolute sum and whether it was
 * negative. Listener hooks see every touch, even while gestures are disabled.
 */
package com.bilibili.bililive.xplayer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Stand-in for the player library's gesture layer (the library can't be had): a view over the video that turns
 * drags into gestures for its listener. A vertical drag on the left half is 5 (brightness), on the right half
 * 6 (volume); a horizontal drag is 4 (seek), reported only while horizontal gestures are enabled.
 */
public class GestureView extends FrameLayout {
    public static final int GESTURE_SEEK = 4;
    public static final int GESTURE_BRIGHTNESS = 5;
    public static final int GESTURE_VOLUME = 6;

    /** Told of the gestures. */
    public interface b {
        void onGestureStart(int gesture);

        void onGestureScroll(int gesture, float distance, int fingers, boolean toRight);

        void onGestureEnd(int gesture, float length, boolean forwards);

        void updateGestureEnabled(MotionEvent event);

        void notifyTouch(MotionEvent event);
    }

    private b listener;
    private boolean gestureEnabled = true;
    private boolean horizontalEnabled = true;
    private int gesture;
    private float length;
    private final GestureDetector detector;

    public GestureView(Context context) {
        this(context, null);
    }

    public GestureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                gesture = 0;
                length = 0;
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (gesture == 0) {
                    if (Math.abs(dx) > Math.abs(dy)) {
                        gesture = horizontalEnabled ? GESTURE_SEEK : -1;
                    } else {
                        gesture = e1 != null && e1.getX() < getWidth() / 2f ? GESTURE_BRIGHTNESS : GESTURE_VOLUME;
                    }
                    if (gesture > 0 && listener != null) {
                        listener.onGestureStart(gesture);
                    }
                }
                if (gesture <= 0 || listener == null) {
                    return false;
                }
                float distance = gesture == GESTURE_SEEK ? dx : dy;
                length += distance;
                listener.onGestureScroll(gesture, distance, e2.getPointerCount(), dx < 0);
                return true;
            }
        });
    }

    public void setTouchGestureListener(b listener) {
        this.listener = listener;
    }

    public void setGestureEnabled(boolean enabled) {
        this.gestureEnabled = enabled;
    }

    public void setHorizontalGestureEnabled(boolean enabled) {
        this.horizontalEnabled = enabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (listener != null) {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                listener.updateGestureEnabled(event);
            }
            listener.notifyTouch(event);
        }
        if (!gestureEnabled) {
            return false;
        }
        boolean handled = detector.onTouchEvent(event);
        int action = event.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && gesture > 0 && listener != null) {
            listener.onGestureEnd(gesture, Math.abs(length), length < 0);
            gesture = 0;
        }
        return handled;
    }
}
